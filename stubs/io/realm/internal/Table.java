// Replacement of Realm for this build (written for this project, not Realm's code): one table of
// the store, kept in memory and written out whole by io.realm.Realm at each commit.
package io.realm.internal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Named columns and a list of rows. Rows are objects of their own, so removing one leaves every
 * other Row (and the objects bound to it) valid; a row's index is its current position. The row
 * list is copy-on-write, so the download service's thread can read while another thread writes.
 */
public class Table implements Serializable {

    private static final long serialVersionUID = 1L;

    /** getPrimaryKey() of a table without one. */
    public static final long NO_PRIMARY_KEY = -2L;

    private final String name;
    private final List<String> columnNames = new ArrayList<>();
    private final List<ColumnType> columnTypes = new ArrayList<>();
    private long primaryKey = NO_PRIMARY_KEY;
    final List<Row> rows = new CopyOnWriteArrayList<>();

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

    public long getColumnCount() {
        return columnNames.size();
    }

    public String getColumnName(long columnIndex) {
        return columnNames.get((int) columnIndex);
    }

    public ColumnType getColumnType(long columnIndex) {
        return columnTypes.get((int) columnIndex);
    }

    /**
     * Returns -1 when there is no column of this name.
     */
    public long getColumnIndex(String name) {
        return columnNames.indexOf(name);
    }

    public void setPrimaryKey(String columnName) {
        primaryKey = getColumnIndex(columnName);
    }

    public long getPrimaryKey() {
        return primaryKey;
    }

    /**
     * Index of the first row holding value in this integer column, or -1.
     */
    public long findFirstLong(long columnIndex, long value) {
        List<Row> all = getRows();
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).getLong(columnIndex) == value) {
                return i;
            }
        }
        return -1L;
    }

    public Row getRow(long index) {
        return rows.get((int) index);
    }

    /**
     * A snapshot of the rows in table order.
     */
    public List<Row> getRows() {
        return new ArrayList<>(rows);
    }

    /**
     * Appends a row holding 0, "" or false in each column.
     */
    public Row addEmptyRow() {
        Object[] values = new Object[columnTypes.size()];
        for (int i = 0; i < values.length; i++) {
            switch (columnTypes.get(i)) {
                case INTEGER:
                    values[i] = 0L;
                    break;
                case STRING:
                    values[i] = "";
                    break;
                case BOOLEAN:
                    values[i] = false;
                    break;
            }
        }
        Row row = new Row(this, values);
        rows.add(row);
        return row;
    }

    /**
     * Deletes the row; it is detached and any later access to it throws.
     */
    public void removeRow(Row row) {
        rows.remove(row);
        row.detach();
    }
}
