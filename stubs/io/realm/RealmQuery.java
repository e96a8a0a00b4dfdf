// Replacement of Realm for this build (written for this project, not Realm's code): the queries
// RealmHandler runs.
package io.realm;

import io.realm.internal.Row;
import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of one model's table, narrowed by each condition as it is added.
 */
public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    private final Table table;
    private List<Row> rows;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        this.table = realm.getTable(clazz);
        this.rows = table.getRows();
    }

    public RealmQuery<E> equalTo(String fieldName, long value) {
        long column = table.getColumnIndex(fieldName);
        List<Row> matches = new ArrayList<>();
        for (Row row : rows) {
            if (row.getLong(column) == value) {
                matches.add(row);
            }
        }
        rows = matches;
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, boolean value) {
        long column = table.getColumnIndex(fieldName);
        List<Row> matches = new ArrayList<>();
        for (Row row : rows) {
            if (row.getBoolean(column) == value) {
                matches.add(row);
            }
        }
        rows = matches;
        return this;
    }

    public RealmQuery<E> notEqualTo(String fieldName, long value) {
        long column = table.getColumnIndex(fieldName);
        List<Row> matches = new ArrayList<>();
        for (Row row : rows) {
            if (row.getLong(column) != value) {
                matches.add(row);
            }
        }
        rows = matches;
        return this;
    }

    public long count() {
        return rows.size();
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, clazz, new ArrayList<>(rows));
    }
}
