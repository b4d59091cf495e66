// Stand-in for Realm's RealmQuery: equalTo conditions over the rows of one model's table.
package io.realm;

import io.realm.internal.ColumnType;
import io.realm.internal.LinkView;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Conditions are joined by "and". A field name may follow links, as in "participants.phoneNumber":
 * a row matches when any linked row does.
 */
public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    final Class<E> clazz;
    final Table table;
    private final List<String[]> fieldPaths = new ArrayList<String[]>();
    private final List<Object> values = new ArrayList<Object>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        this.table = realm.getTable(clazz);
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return addCondition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, int value) {
        return addCondition(fieldName, (long) value);
    }

    public RealmQuery<E> equalTo(String fieldName, long value) {
        return addCondition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, boolean value) {
        return addCondition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Date value) {
        return addCondition(fieldName, value);
    }

    /**
     * Returns the first matching object in row order, or null.
     */
    public E findFirst() {
        List<Long> rowIndices = find(null, true);
        return rowIndices.isEmpty() ? null : realm.get(clazz, rowIndices.get(0));
    }

    public RealmResults<E> findAll() {
        return new RealmResults<E>(realm, this, null, true);
    }

    public RealmResults<E> findAllSorted(String fieldName) {
        return findAllSorted(fieldName, true);
    }

    public RealmResults<E> findAllSorted(String fieldName, boolean sortAscending) {
        return new RealmResults<E>(realm, this, fieldName, sortAscending);
    }

    public long count() {
        return find(null, true).size();
    }

    /**
     * The indices of the matching rows now, in row order or sorted by the field (nulls first).
     */
    List<Long> find(String sortField, boolean ascending) {
        List<Long> rowIndices = new ArrayList<Long>();
        for (long rowIndex : table.getRowIndices()) {
            boolean matches = true;
            for (int i = 0; i < fieldPaths.size() && matches; i++) {
                matches = matches(table, rowIndex, fieldPaths.get(i), 0, values.get(i));
            }
            if (matches) {
                rowIndices.add(rowIndex);
            }
        }
        if (sortField != null) {
            long column = columnIndex(table, sortField);
            Comparator<Long> order = (first, second) -> compare(value(table.getUncheckedRow(first), column), value(table.getUncheckedRow(second), column));
            rowIndices.sort(ascending ? order : order.reversed());
        }
        return rowIndices;
    }

    private RealmQuery<E> addCondition(String fieldName, Object value) {
        // Field names are checked only while rows are scanned, so an unknown field passes
        // unnoticed on an empty table, whereas Realm rejects it in equalTo itself.
        fieldPaths.add(fieldName.split("\\."));
        values.add(value);
        return this;
    }

    private static boolean matches(Table table, long rowIndex, String[] fieldPath, int depth, Object value) {
        long column = columnIndex(table, fieldPath[depth]);
        Row row = table.getUncheckedRow(rowIndex);
        if (depth == fieldPath.length - 1) {
            // A value of the wrong type never matches here, since for example a String never
            // equals a Long; Realm throws IllegalArgumentException on such a type mismatch.
            return Objects.equals(value, value(row, column));
        }
        Table target = table.getLinkTarget(column);
        if (table.getColumnType(column) == ColumnType.LINK) {
            return !row.isNullLink(column) && matches(target, row.getLink(column), fieldPath, depth + 1, value);
        }
        LinkView links = row.getLinkList(column);
        for (long i = 0; i < links.size(); i++) {
            if (matches(target, links.getTargetRowIndex(i), fieldPath, depth + 1, value)) {
                return true;
            }
        }
        return false;
    }

    private static long columnIndex(Table table, String fieldName) {
        long column = table.getColumnIndex(fieldName);
        if (column == -1) {
            throw new IllegalArgumentException("Field '" + fieldName + "' does not exist.");
        }
        return column;
    }

    private static Object value(Row row, long column) {
        switch (row.getTable().getColumnType(column)) {
            case INTEGER:
                return row.getLong(column);
            case BOOLEAN:
                return row.getBoolean(column);
            case STRING:
                return row.getString(column);
            case DATE:
                return row.getDate(column);
            default:
                throw new IllegalArgumentException("Field of a link type cannot be compared or sorted.");
        }
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object first, Object second) {
        if (first == null || second == null) {
            return first == null ? (second == null ? 0 : -1) : 1;
        }
        return ((Comparable<Object>) first).compareTo(second);
    }
}
