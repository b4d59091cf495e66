// Stand-in for Realm's Table: an in-memory table of typed columns and rows.
package io.realm.internal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Links hold row indices, so a row keeps its index for good: removing a row only marks its slot
 * empty, and new rows are appended.
 */
public class Table implements TableOrView {
    private final String name;
    private final List<String> columnNames = new ArrayList<String>();
    private final List<ColumnType> columnTypes = new ArrayList<ColumnType>();
    private final Map<Long, Table> linkTargets = new HashMap<Long, Table>();
    private final Set<Long> searchIndices = new HashSet<Long>();
    /**
     * No uniqueness is enforced on this column by addEmptyRow or set, while Realm throws when a
     * second row would take a primary key value already in use.
     */
    private long primaryKey = NO_MATCH;
    /**
     * One array of cell values per row, null for a removed row.
     */
    private final List<Object[]> rows = new ArrayList<Object[]>();

    Table(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public long addColumn(ColumnType type, String name) {
        columnNames.add(name);
        columnTypes.add(type);
        return columnNames.size() - 1;
    }

    public long addColumnLink(ColumnType type, String name, Table target) {
        long column = addColumn(type, name);
        linkTargets.put(column, target);
        return column;
    }

    public Table getLinkTarget(long column) {
        return linkTargets.get(column);
    }

    public void addSearchIndex(long column) {
        searchIndices.add(column);
    }

    public boolean hasSearchIndex(long column) {
        return searchIndices.contains(column);
    }

    public void setPrimaryKey(String columnName) {
        primaryKey = getColumnIndex(columnName);
    }

    /**
     * The primary key's column index, NO_MATCH when none is set.
     */
    public long getPrimaryKey() {
        return primaryKey;
    }

    public long getColumnCount() {
        return columnNames.size();
    }

    public String getColumnName(long column) {
        return columnNames.get((int) column);
    }

    public ColumnType getColumnType(long column) {
        return columnTypes.get((int) column);
    }

    /**
     * Returns -1 for an unknown name.
     */
    public long getColumnIndex(String columnName) {
        return columnNames.indexOf(columnName);
    }

    public boolean hasSameSchema(Table other) {
        return columnNames.equals(other.columnNames) && columnTypes.equals(other.columnTypes);
    }

    public Row getUncheckedRow(long rowIndex) {
        return new Row(this, rowIndex);
    }

    /**
     * Appends a row of default values ("", 0, false, Date(0), no link, empty link list) and
     * returns its index.
     */
    public synchronized long addEmptyRow() {
        Object[] cells = new Object[columnTypes.size()];
        for (int i = 0; i < cells.length; i++) {
            switch (columnTypes.get(i)) {
                case INTEGER:
                case DATE:
                    cells[i] = 0L;
                    break;
                case BOOLEAN:
                    cells[i] = false;
                    break;
                case STRING:
                    cells[i] = "";
                    break;
                case LINK_LIST:
                    cells[i] = new ArrayList<Long>();
                    break;
                default:
                    break;
            }
        }
        rows.add(cells);
        return rows.size() - 1;
    }

    public synchronized void remove(long rowIndex) {
        rows.set((int) rowIndex, null);
    }

    /**
     * Cleared slots are kept as nulls, so the next addEmptyRow returns the old row count rather
     * than 0, unlike Realm, where clear empties the table and numbering restarts at 0.
     */
    public synchronized void clear() {
        Collections.fill(rows, null);
    }

    /**
     * The indices of the rows not removed, in ascending order.
     */
    public synchronized List<Long> getRowIndices() {
        List<Long> indices = new ArrayList<Long>();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) != null) {
                indices.add((long) i);
            }
        }
        return indices;
    }

    /**
     * Returns the index of the first row whose column holds the value, or NO_MATCH.
     */
    public synchronized long findFirstLong(long column, long value) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) != null && ((Long) rows.get(i)[(int) column]) == value) {
                return i;
            }
        }
        return NO_MATCH;
    }

    synchronized boolean isAttached(long rowIndex) {
        return rowIndex >= 0 && rowIndex < rows.size() && rows.get((int) rowIndex) != null;
    }

    synchronized Object get(long column, long rowIndex) {
        return rows.get((int) rowIndex)[(int) column];
    }

    synchronized void set(long column, long rowIndex, Object value) {
        rows.get((int) rowIndex)[(int) column] = value;
    }
}
