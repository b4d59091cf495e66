// Stand-in for Realm's row: one row of an in-memory Table, read and written by column index.
package io.realm.internal;

import java.util.Date;
import java.util.List;

public class Row {
    private final Table table;
    private final long index;

    Row(Table table, long index) {
        this.table = table;
        this.index = index;
    }

    public Table getTable() {
        return table;
    }

    public long getIndex() {
        return index;
    }

    /**
     * False once the row has been removed from its table.
     */
    public boolean isAttached() {
        return table.isAttached(index);
    }

    public long getLong(long column) {
        return (Long) table.get(column, index);
    }

    public void setLong(long column, long value) {
        table.set(column, index, value);
    }

    public boolean getBoolean(long column) {
        return (Boolean) table.get(column, index);
    }

    public void setBoolean(long column, boolean value) {
        table.set(column, index, value);
    }

    public String getString(long column) {
        return (String) table.get(column, index);
    }

    public void setString(long column, String value) {
        table.set(column, index, value);
    }

    /**
     * Dates are kept as milliseconds, so each call returns a new Date.
     */
    public Date getDate(long column) {
        Long millis = (Long) table.get(column, index);
        return millis == null ? null : new Date(millis);
    }

    public void setDate(long column, Date value) {
        table.set(column, index, value == null ? null : value.getTime());
    }

    public boolean isNullLink(long column) {
        return table.get(column, index) == null;
    }

    /**
     * The row index of the linked row in the column's target table.
     */
    public long getLink(long column) {
        return (Long) table.get(column, index);
    }

    public void setLink(long column, long rowIndex) {
        table.set(column, index, rowIndex);
    }

    public void nullifyLink(long column) {
        table.set(column, index, null);
    }

    @SuppressWarnings("unchecked")
    public LinkView getLinkList(long column) {
        return new LinkView((List<Long>) table.get(column, index));
    }
}
