/*
 * Stores QueueObject fields in a Realm table named class_QueueObject, with an integer primary key
 * queueId and a boolean downloadPaused. initTable creates the table and validateTable checks an
 * existing one, recording the column positions that every getter and setter reads, so
 * validateTable has to run before any proxy touches its row. Objects enter the realm in three
 * ways: from a JSONObject, from a streamed JsonReader, or from a QueueObject through copyOrUpdate.
 * copyOrUpdate either updates a row found by primary key or copies the object into a new row. The
 * cache map passed along records each source object's managed counterpart.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.norrador.updatedexpose.model.data.QueueObject;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Managed view of a QueueObject. Every field lives in one row of the class_QueueObject table, and
 * each getter and setter calls realm.checkIfValid() before touching that row.
 */
public class QueueObjectRealmProxy extends com.norrador.updatedexpose.model.data.QueueObject
        implements RealmObjectProxy {

    /**
     * Column positions are static and are set only by validateTable.
     */
    private static long INDEX_QUEUEID;
    private static long INDEX_DOWNLOADPAUSED;
    /**
     * Stays null until validateTable builds it, so getColumnIndices returns null before then.
     */
    private static Map<String, Long> columnIndices;
    private static final List<String> FIELD_NAMES;

    static {
        // The order of these names matches the order in which initTable adds the columns. The list
        // is wrapped unmodifiable so callers of getFieldNames cannot change it.
        List<String> fieldNames = new ArrayList<>();
        fieldNames.add("queueId");
        fieldNames.add("downloadPaused");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    @Override
    public long getQueueId() {
        realm.checkIfValid();
        // Reads through the static column index, which is 0 until validateTable sets it.
        return row.getLong(INDEX_QUEUEID);
    }

    @Override
    public void setQueueId(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_QUEUEID, value);
    }

    @Override
    public boolean getDownloadPaused() {
        realm.checkIfValid();
        return row.getBoolean(INDEX_DOWNLOADPAUSED);
    }

    @Override
    public void setDownloadPaused(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_DOWNLOADPAUSED, value);
    }

    /**
     * Columns are added only when the table is absent; validateTable checks an existing one.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        Table table;
        if (!transaction.hasTable("class_QueueObject")) {
            table = transaction.getTable("class_QueueObject");
            table.addColumn(ColumnType.INTEGER, "queueId");
            table.addColumn(ColumnType.BOOLEAN, "downloadPaused");
            // The key is set only after both columns exist, because setPrimaryKey names a column
            // that must already be in the table.
            table.setPrimaryKey("queueId");
        } else {
            table = transaction.getTable("class_QueueObject");
        }
        return table;
    }

    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_QueueObject")) {
            throw new RealmMigrationNeededException(transaction.getPath(),
                    "The QueueObject class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_QueueObject");
        // The count is checked first so the loop below reads only columns 0 and 1. A table with a
        // third column is rejected even if both expected fields are present and correct.
        if (table.getColumnCount() != 2L) {
            throw new RealmMigrationNeededException(transaction.getPath(),
                    "Field count does not match - expected 2 but was " + table.getColumnCount());
        }
        // Maps each existing column name to its type, for the existence and type checks further
        // down.
        Map<String, ColumnType> columnTypes = new HashMap<>();
        for (long i = 0L; i < 2L; i += 1L) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }
        // A fresh map is built on every validation, replacing any earlier one.
        columnIndices = new HashMap<>();
        for (String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            // getColumnIndex returns -1 for a name the table lacks.
            if (index == -1L) {
                throw new RealmMigrationNeededException(transaction.getPath(),
                        "Field '" + fieldName + "' not found for type QueueObject");
            }
            columnIndices.put(fieldName, index);
        }
        INDEX_QUEUEID = table.getColumnIndex("queueId");
        INDEX_DOWNLOADPAUSED = table.getColumnIndex("downloadPaused");
        if (!columnTypes.containsKey("queueId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'queueId'");
        }
        if (columnTypes.get("queueId") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'queueId'");
        }
        // The table's primary key must be queueId's own column. A table keyed on downloadPaused,
        // or with no key at all, fails here.
        if (table.getPrimaryKey() != table.getColumnIndex("queueId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'queueId'");
        }
        if (!columnTypes.containsKey("downloadPaused")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'downloadPaused'");
        }
        if (columnTypes.get("downloadPaused") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(),
                    "Invalid type 'boolean' for field 'downloadPaused'");
        }
    }

    public static String getTableName() {
        return "class_QueueObject";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    public static Map<String, Long> getColumnIndices() {
        return columnIndices;
    }

    /**
     * With update true and a non-null queueId, an existing row with that key is reused; otherwise
     * a new object is created. A key that is missing or JSON null leaves its field unchanged.
     */
    public static QueueObject createOrUpdateUsingJsonObject(Realm realm,
        JSONObject json, boolean update) throws JSONException {
        QueueObject obj = null;
        if (update) {
            Table table = realm.getTable(QueueObject.class);
            long pkColumnIndex = table.getPrimaryKey();
            // isNull is true both when the key is absent and when it is JSON null. In either case
            // no lookup happens and a new object is created below.
            if (!json.isNull("queueId")) {
                // Returns -1 when no row holds this key, for example queueId 7 in an empty table.
                long rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("queueId"));
                if (rowIndex != -1L) {
                    // The proxy is bound directly to the row that was found, so no new row is
                    // created.
                    obj = new QueueObjectRealmProxy();
                    obj.realm = realm;
                    obj.row = table.getRow(rowIndex);
                }
            }
        }
        if (obj == null) {
            // Reached when update is false, when the key is null or absent, or when no row
            // matched.
            obj = realm.createObject(QueueObject.class);
        }
        if (!json.isNull("queueId")) {
            // On a row found by this same key, this writes back the value it already holds.
            obj.setQueueId(json.getLong("queueId"));
        }
        if (!json.isNull("downloadPaused")) {
            obj.setDownloadPaused(json.getBoolean("downloadPaused"));
        }
        return obj;
    }

    /**
     * Always creates a new object; it never looks up an existing row by queueId.
     */
    public static QueueObject createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        QueueObject obj = realm.createObject(QueueObject.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // A null value fails the peek check and falls through to skipValue. That consumes the
            // value and keeps the reader aligned on the next name. Unknown names are skipped in
            // the same way.
            if (name.equals("queueId") && reader.peek() != JsonToken.NULL) {
                obj.setQueueId(reader.nextLong());
            } else if (name.equals("downloadPaused") && reader.peek() != JsonToken.NULL) {
                obj.setDownloadPaused(reader.nextBoolean());
            } else {
                reader.skipValue();
            }
        }
        // Consumes the closing brace, leaving the reader just after this object.
        reader.endObject();
        return obj;
    }

    /**
     * An object already in a realm with the same path is returned unchanged. Otherwise, with
     * update true, a row matching its queueId is updated in place. With no match, or with update
     * false, a new row is copied. The cache maps each source object to its managed counterpart.
     */
    public static QueueObject copyOrUpdate(Realm realm, QueueObject object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // An unmanaged object has a null realm. An object managed by a realm with a different path
        // is copied, not returned.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        QueueObject realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(QueueObject.class);
            long pkColumnIndex = table.getPrimaryKey();
            // Looks up a row using the source object's key value.
            long rowIndex = table.findFirstLong(pkColumnIndex, object.getQueueId());
            if (rowIndex != -1L) {
                realmObject = new QueueObjectRealmProxy();
                realmObject.realm = realm;
                realmObject.row = table.getRow(rowIndex);
                // The cache entry is recorded before update runs, so the pairing exists even if
                // update is the only step left.
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                // With no matching row, the call falls back to copy, which creates a new row.
                canUpdate = false;
            }
        }
        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    public static QueueObject copy(Realm realm, QueueObject newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // The row is created with its primary key value, so the setQueueId below writes the same
        // value again.
        QueueObject realmObject = realm.createObject(QueueObject.class, Long.valueOf(newObject.getQueueId()));
        // Records the pairing right after the row exists, before any field is copied.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setQueueId(newObject.getQueueId());
        realmObject.setDownloadPaused(newObject.getDownloadPaused());
        return realmObject;
    }

    /**
     * queueId is not written because the row was found by it.
     */
    static QueueObject update(Realm realm, QueueObject realmObject, QueueObject newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setDownloadPaused(newObject.getDownloadPaused());
        return realmObject;
    }

    @Override
    public String toString() {
        // Returns a fixed text instead of reading through a row that is no longer valid.
        if (!isValid()) {
            return "Invalid object";
        }
        // For key 3, not paused, the result reads QueueObject =
        // [{queueId:3},{downloadPaused:false}].
        StringBuilder stringBuilder = new StringBuilder("QueueObject = [");
        stringBuilder.append("{queueId:");
        stringBuilder.append(getQueueId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{downloadPaused:");
        stringBuilder.append(getDownloadPaused());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Hashes row identity, not field values: realm path, table name and row index.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into an int by XORing its high and low halves. Any index below
        // 2^32, such as 5, contributes itself unchanged.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Equal only for this proxy class pointing at the same row index of the same table in a realm
     * with the same path. Field values are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because the classes are compared exactly, an unmanaged QueueObject never equals a proxy,
        // even one holding the same values.
        if (o == null || getClass() != o.getClass()) return false;
        QueueObjectRealmProxy aQueueObject = (QueueObjectRealmProxy)o;
        String realmName = realm.getPath();
        String otherRealmName = aQueueObject.realm.getPath();
        // Compares the paths in a null-safe way: two null paths count as equal, and one null path
        // as different.
        if (realmName != null ? !realmName.equals(otherRealmName) : otherRealmName != null) return false;
        String tableName = row.getTable().getName();
        String otherTableName = aQueueObject.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;
        if (row.getIndex() != aQueueObject.row.getIndex()) return false;
        return true;
    }

}
