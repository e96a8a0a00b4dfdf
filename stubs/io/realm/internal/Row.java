// Replacement of Realm for this build (written for this project, not Realm's code): one row of a
// Table, read and written by the model proxies.
package io.realm.internal;

import java.io.Serializable;

/**
 * The values of one row, by column index. Once its table has removed it, the row is detached and
 * every get or set throws IllegalStateException.
 */
public class Row implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Table table;
    private final Object[] values;
    private boolean attached = true;

    Row(Table table, Object[] values) {
        this.table = table;
        this.values = values;
    }

    public Table getTable() {
        return table;
    }

    /**
     * Current position of this row in its table, -1 once removed.
     */
    public long getIndex() {
        return table.rows.indexOf(this);
    }

    public boolean isAttached() {
        return attached;
    }

    void detach() {
        attached = false;
    }

    public long getLong(long columnIndex) {
        return (Long) get(columnIndex);
    }

    public void setLong(long columnIndex, long value) {
        set(columnIndex, value);
    }

    public String getString(long columnIndex) {
        return (String) get(columnIndex);
    }

    public void setString(long columnIndex, String value) {
        set(columnIndex, value);
    }

    public boolean getBoolean(long columnIndex) {
        return (Boolean) get(columnIndex);
    }

    public void setBoolean(long columnIndex, boolean value) {
        set(columnIndex, value);
    }

    private Object get(long columnIndex) {
        checkAttached();
        return values[(int) columnIndex];
    }

    private void set(long columnIndex, Object value) {
        checkAttached();
        values[(int) columnIndex] = value;
    }

    private void checkAttached() {
        if (!attached) {
            throw new IllegalStateException("Row of " + table.getName() + " was removed from the Realm");
        }
    }
}
