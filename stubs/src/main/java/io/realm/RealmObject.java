// Stand-in for Realm's RealmObject: the base of the models; a managed object reaches its row here.
package io.realm;

import io.realm.internal.Row;

/**
 * Both fields stay null in an unmanaged object; a proxy made by the Realm sets them.
 */
public abstract class RealmObject {
    protected Row row;
    protected Realm realm;

    /**
     * True while the object is managed and its row has not been removed.
     */
    public boolean isValid() {
        return row != null && row.isAttached();
    }
}
