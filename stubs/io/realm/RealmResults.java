// Replacement of Realm for this build (written for this project, not Realm's code): the result
// list of a query.
package io.realm;

import io.realm.internal.Row;

import java.util.AbstractList;
import java.util.List;

/**
 * The rows a query matched, in table order; each get returns a proxy bound to its row.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Row> rows;

    RealmResults(Realm realm, Class<E> clazz, List<Row> rows) {
        this.realm = realm;
        this.clazz = clazz;
        this.rows = rows;
    }

    @Override
    public E get(int location) {
        return realm.get(clazz, rows.get(location));
    }

    @Override
    public int size() {
        return rows.size();
    }

    /**
     * Deletes every matched row from the store and empties this list.
     */
    @Override
    public void clear() {
        for (Row row : rows) {
            row.getTable().removeRow(row);
        }
        rows.clear();
    }

    /**
     * Largest value of an integer field among the matched rows, or null when there are none.
     */
    public Number max(String fieldName) {
        long column = realm.getTable(clazz).getColumnIndex(fieldName);
        Long max = null;
        for (Row row : rows) {
            if (max == null || row.getLong(column) > max) {
                max = row.getLong(column);
            }
        }
        return max;
    }
}
