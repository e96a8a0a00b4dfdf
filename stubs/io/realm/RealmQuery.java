// Replacement of Realm for this build (written for this project, not Realm's code): the queries
// RealmHandler runs.
package io.realm;

import io.realm.internal.Row;
import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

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
        return keep(row -> row.getLong(column) == value);
    }

    public RealmQuery<E> equalTo(String fieldName, boolean value) {
        long column = table.getColumnIndex(fieldName);
        return keep(row -> row.getBoolean(column) == value);
    }

    public RealmQuery<E> notEqualTo(String fieldName, long value) {
        long column = table.getColumnIndex(fieldName);
        return keep(row -> row.getLong(column) != value);
    }

    /** Narrows the matched rows to those that pass the test. */
    private RealmQuery<E> keep(Predicate<Row> test) {
        List<Row> matches = new ArrayList<>();
        for (Row row : rows) {
            if (test.test(row)) {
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
