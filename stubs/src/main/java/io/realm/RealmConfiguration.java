// Stand-in for Realm's RealmConfiguration: names the in-memory Realm by a path in the files directory.
package io.realm;

import android.content.Context;

import java.io.File;

public class RealmConfiguration {
    private final String path;

    private RealmConfiguration(Builder builder) {
        path = new File(builder.folder, builder.fileName).getAbsolutePath();
    }

    public String getPath() {
        return path;
    }

    public static class Builder {
        private final File folder;
        private String fileName = "default.realm";

        public Builder(Context context) {
            folder = context.getFilesDir();
        }

        public Builder name(String fileName) {
            this.fileName = fileName;
            return this;
        }

        /**
         * Accepted and ignored: the store lives in memory only, so nothing is ever migrated.
         */
        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
