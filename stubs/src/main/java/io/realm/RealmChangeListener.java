// Stand-in for Realm's RealmChangeListener: called after each commit.
package io.realm;

public interface RealmChangeListener {
    void onChange();
}
