// Stand-in for Realm's RealmMigrationNeededException: a stored table does not match its model.
package io.realm.exceptions;

public class RealmMigrationNeededException extends RuntimeException {

    /**
     * The path is folded into the message here, while Realm's exception keeps it apart and returns
     * it from getPath.
     */
    public RealmMigrationNeededException(String canonicalRealmPath, String detailMessage) {
        super(detailMessage + " (" + canonicalRealmPath + ")");
    }
}
