// Stand-in for Realm's RealmResults: the live result of a query.
package io.realm;

import java.util.AbstractList;
import java.util.List;

/**
 * Every access runs the query again, so results made earlier see later commits.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm realm;
    private final RealmQuery<E> query;
    private final String sortField;
    private final boolean ascending;

    RealmResults(Realm realm, RealmQuery<E> query, String sortField, boolean ascending) {
        this.realm = realm;
        this.query = query;
        this.sortField = sortField;
        this.ascending = ascending;
    }

    @Override
    public E get(int location) {
        return realm.get(query.clazz, query.find(sortField, ascending).get(location));
    }

    @Override
    public int size() {
        return query.find(sortField, ascending).size();
    }

    public E first() {
        return get(0);
    }

    public E last() {
        List<Long> rowIndices = query.find(sortField, ascending);
        return realm.get(query.clazz, rowIndices.get(rowIndices.size() - 1));
    }

    /**
     * Removes the matching objects from the Realm.
     */
    @Override
    public void clear() {
        // Rows are removed with no check for an open write transaction, unlike Realm, which throws
        // IllegalStateException when results are changed outside one.
        for (long rowIndex : query.find(sortField, ascending)) {
            query.table.remove(rowIndex);
        }
    }
}
