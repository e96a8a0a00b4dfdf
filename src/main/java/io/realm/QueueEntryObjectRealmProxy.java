/*
 * Maps QueueEntryObject instances onto rows of the Realm table "class_QueueEntryObject", which has
 * four integer columns and three string columns. initTable creates the table with qEntryId as
 * primary key when it is absent. validateTable checks an existing table's column count, names,
 * types and primary key, then stores each column's index in static fields that every accessor
 * reads, so it has to run before any getter or setter is used. Objects reach the table from a
 * JSONObject, from a streaming JsonReader, or by copying a plain instance, where copyOrUpdate
 * looks up qEntryId to choose between update and copy. Equality and hashing use the realm path,
 * table name and row index, not field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.norrador.updatedexpose.model.data.QueueEntryObject;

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
 * Accessors bypass any stored field state and go straight to the bound row, through the realm and
 * row references this class assigns on the proxies it builds.
 */
public class QueueEntryObjectRealmProxy extends QueueEntryObject
    implements RealmObjectProxy {

    /**
     * Column positions in the table, assigned only by validateTable; until then each holds the
     * static default 0, so every accessor would address column 0.
     */
    private static long INDEX_QENTRYID;
    private static long INDEX_PROJECTID;
    private static long INDEX_COMPANYID;
    private static long INDEX_DOCUMENTJSONSTRING;
    private static long INDEX_PROJECTJSONSTRING;
    private static long INDEX_COMPANYJSONSTRING;
    private static long INDEX_LISTID;
    /**
     * Column names in the same order initTable adds them; wrapped as unmodifiable so callers of
     * getFieldNames cannot change the list validateTable walks.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("qEntryId");
        fieldNames.add("projectId");
        fieldNames.add("companyId");
        fieldNames.add("documentJSONString");
        fieldNames.add("projectJSONString");
        fieldNames.add("companyJSONString");
        fieldNames.add("listId");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Name-to-index map, replaced with a new HashMap on each validateTable run; it stays null
     * until then, and getColumnIndices returns that null.
     */
    private static Map<String, Long> columnIndices;

    @Override
    public long getqEntryId() {
        // Every getter and setter below follows this pattern: check the realm, then read or write
        // the row at the index cached by validateTable.
        realm.checkIfValid();
        return row.getLong(INDEX_QENTRYID);
    }

    @Override
    public void setqEntryId(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_QENTRYID, value);
    }

    @Override
    public long getProjectId() {
        realm.checkIfValid();
        return row.getLong(INDEX_PROJECTID);
    }

    @Override
    public void setProjectId(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_PROJECTID, value);
    }

    @Override
    public long getCompanyId() {
        realm.checkIfValid();
        return row.getLong(INDEX_COMPANYID);
    }

    @Override
    public void setCompanyId(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_COMPANYID, value);
    }

    @Override
    public String getDocumentJSONString() {
        realm.checkIfValid();
        return row.getString(INDEX_DOCUMENTJSONSTRING);
    }

    @Override
    public void setDocumentJSONString(String value) {
        realm.checkIfValid();
        row.setString(INDEX_DOCUMENTJSONSTRING, value);
    }

    @Override
    public String getProjectJSONString() {
        realm.checkIfValid();
        return row.getString(INDEX_PROJECTJSONSTRING);
    }

    @Override
    public void setProjectJSONString(String value) {
        realm.checkIfValid();
        row.setString(INDEX_PROJECTJSONSTRING, value);
    }

    @Override
    public String getCompanyJSONString() {
        realm.checkIfValid();
        return row.getString(INDEX_COMPANYJSONSTRING);
    }

    @Override
    public void setCompanyJSONString(String value) {
        realm.checkIfValid();
        row.setString(INDEX_COMPANYJSONSTRING, value);
    }

    @Override
    public long getListId() {
        realm.checkIfValid();
        return row.getLong(INDEX_LISTID);
    }

    @Override
    public void setListId(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_LISTID, value);
    }

    /**
     * Adds the seven columns only when hasTable reports the table missing; an existing table is
     * returned as is, with its shape left for validateTable to check.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_QueueEntryObject")) {
            Table table = transaction.getTable("class_QueueEntryObject");
            table.addColumn(ColumnType.INTEGER, "qEntryId");
            table.addColumn(ColumnType.INTEGER, "projectId");
            table.addColumn(ColumnType.INTEGER, "companyId");
            table.addColumn(ColumnType.STRING, "documentJSONString");
            table.addColumn(ColumnType.STRING, "projectJSONString");
            table.addColumn(ColumnType.STRING, "companyJSONString");
            table.addColumn(ColumnType.INTEGER, "listId");
            // copyOrUpdate and createOrUpdateUsingJsonObject find rows through getPrimaryKey, so
            // they depend on this column being the key.
            table.setPrimaryKey("qEntryId");
            return table;
        }
        return transaction.getTable("class_QueueEntryObject");
    }

    /**
     * Checks run in order: table presence, an exact count of seven columns, each expected name
     * resolvable, then each column's type and the qEntryId primary key; the first mismatch throws
     * RealmMigrationNeededException with the realm path.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_QueueEntryObject")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The QueueEntryObject class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_QueueEntryObject");
        // The count must match exactly, so a table with an eighth column fails here even if all
        // seven expected columns are correct.
        if (table.getColumnCount() != 7) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 7 but was " + table.getColumnCount());
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        // Records name and type of columns 0 through 6; the bound of 7 matches the count just
        // checked.
        for (long i = 0; i < 7; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        columnIndices = new HashMap<String, Long>();
        for (String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            // getColumnIndex returns -1 for an unknown name, which ends validation for that field.
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type QueueEntryObject");
            }
            columnIndices.put(fieldName, index);
        }
        // The static indices are set before the type checks, so if a later check throws, they
        // already point at this table's columns.
        INDEX_QENTRYID = table.getColumnIndex("qEntryId");
        INDEX_PROJECTID = table.getColumnIndex("projectId");
        INDEX_COMPANYID = table.getColumnIndex("companyId");
        INDEX_DOCUMENTJSONSTRING = table.getColumnIndex("documentJSONString");
        INDEX_PROJECTJSONSTRING = table.getColumnIndex("projectJSONString");
        INDEX_COMPANYJSONSTRING = table.getColumnIndex("companyJSONString");
        INDEX_LISTID = table.getColumnIndex("listId");

        // Each column must have the type initTable gives it: INTEGER for the three ids and listId,
        // STRING for the three JSON string columns.
        if (!columnTypes.containsKey("qEntryId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'qEntryId'");
        }
        if (columnTypes.get("qEntryId") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'qEntryId'");
        }
        // Compares the table's primary key column with qEntryId's index; a table keyed on another
        // column, or on none, fails here.
        if (table.getPrimaryKey() != table.getColumnIndex("qEntryId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'qEntryId'");
        }
        if (!columnTypes.containsKey("projectId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'projectId'");
        }
        if (columnTypes.get("projectId") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'projectId'");
        }
        if (!columnTypes.containsKey("companyId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'companyId'");
        }
        if (columnTypes.get("companyId") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'companyId'");
        }
        if (!columnTypes.containsKey("documentJSONString")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'documentJSONString'");
        }
        if (columnTypes.get("documentJSONString") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'documentJSONString'");
        }
        if (!columnTypes.containsKey("projectJSONString")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'projectJSONString'");
        }
        if (columnTypes.get("projectJSONString") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'projectJSONString'");
        }
        if (!columnTypes.containsKey("companyJSONString")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'companyJSONString'");
        }
        if (columnTypes.get("companyJSONString") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'companyJSONString'");
        }
        if (!columnTypes.containsKey("listId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'listId'");
        }
        if (columnTypes.get("listId") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'listId'");
        }
    }

    public static String getTableName() {
        return "class_QueueEntryObject";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    public static Map<String,Long> getColumnIndices() {
        return columnIndices;
    }

    /**
     * With update true and a non-null qEntryId, binds to the existing row holding that key;
     * otherwise a new row is created. Each JSON key that is null or absent (isNull is true for
     * both) leaves its column unchanged. Example: update true, {"qEntryId":5,"listId":2}, row 5
     * exists: only qEntryId (same value) and listId are written, the other five columns keep their
     * values.
     */
    public static QueueEntryObject createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        QueueEntryObject obj = null;
        if (update) {
            Table table = realm.getTable(QueueEntryObject.class);
            long pkColumnIndex = table.getPrimaryKey();
            if (!json.isNull("qEntryId")) {
                long rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("qEntryId"));
                if (rowIndex != -1L) {
                    // Builds the proxy by assigning realm and row directly instead of calling
                    // createObject, so no new row is added.
                    obj = new QueueEntryObjectRealmProxy();
                    obj.realm = realm;
                    obj.row = table.getRow(rowIndex);
                }
            }
        }
        if (obj == null) {
            // Reached when update is false, qEntryId is null or absent, or no row has that key.
            obj = realm.createObject(QueueEntryObject.class);
        }
        // qEntryId is written again even on the update path, where it equals the key used to find
        // the row.
        if (!json.isNull("qEntryId")) {
            obj.setqEntryId(json.getLong("qEntryId"));
        }
        if (!json.isNull("projectId")) {
            obj.setProjectId(json.getLong("projectId"));
        }
        if (!json.isNull("companyId")) {
            obj.setCompanyId(json.getLong("companyId"));
        }
        if (!json.isNull("documentJSONString")) {
            obj.setDocumentJSONString(json.getString("documentJSONString"));
        }
        if (!json.isNull("projectJSONString")) {
            obj.setProjectJSONString(json.getString("projectJSONString"));
        }
        if (!json.isNull("companyJSONString")) {
            obj.setCompanyJSONString(json.getString("companyJSONString"));
        }
        if (!json.isNull("listId")) {
            obj.setListId(json.getLong("listId"));
        }
        return obj;
    }

    /**
     * Always creates a new row before reading, with no primary-key lookup, so it never updates an
     * existing row. Then reads exactly one JSON object, setting each known field whose value is
     * not null.
     */
    public static QueueEntryObject createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        QueueEntryObject obj = realm.createObject(QueueEntryObject.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("qEntryId") && reader.peek() != JsonToken.NULL) {
                obj.setqEntryId((long) reader.nextLong());
            } else if (name.equals("projectId") && reader.peek() != JsonToken.NULL) {
                obj.setProjectId((long) reader.nextLong());
            } else if (name.equals("companyId") && reader.peek() != JsonToken.NULL) {
                obj.setCompanyId((long) reader.nextLong());
            } else if (name.equals("documentJSONString") && reader.peek() != JsonToken.NULL) {
                obj.setDocumentJSONString((String) reader.nextString());
            } else if (name.equals("projectJSONString") && reader.peek() != JsonToken.NULL) {
                obj.setProjectJSONString((String) reader.nextString());
            } else if (name.equals("companyJSONString") && reader.peek() != JsonToken.NULL) {
                obj.setCompanyJSONString((String) reader.nextString());
            } else if (name.equals("listId") && reader.peek() != JsonToken.NULL) {
                obj.setListId((long) reader.nextLong());
            } else {
                // Consumes the value for unknown names and for null values of known names, leaving
                // the reader on the next name; those columns keep their initial values.
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    /**
     * An object already bound to a realm with the same path is returned unchanged. Otherwise, with
     * update true, the row is looked up by the object's qEntryId: if found, update writes into it;
     * if not, canUpdate turns false and copy makes a new row. Example: update true, qEntryId 7
     * absent from the table, so copy creates a row keyed 7.
     */
    public static QueueEntryObject copyOrUpdate(Realm realm, QueueEntryObject object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        } else {
            QueueEntryObject realmObject = null;
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(QueueEntryObject.class);
                long pkColumnIndex = table.getPrimaryKey();
                long rowIndex = table.findFirstLong(pkColumnIndex, object.getqEntryId());
                if (rowIndex != -1L) {
                    realmObject = new QueueEntryObjectRealmProxy();
                    realmObject.realm = realm;
                    realmObject.row = table.getRow(rowIndex);
                    // Records which managed proxy now stands for the source object.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } else {
                    canUpdate = false;
                }
            }
            if (canUpdate) {
                return update(realm, realmObject, object, cache);
            } else {
                return copy(realm, object, update, cache);
            }
        }
    }

    public static QueueEntryObject copy(Realm realm, QueueEntryObject newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // The row is created with its primary key value up front, and the cache entry is added
        // before any field is copied.
        QueueEntryObject realmObject = realm.createObject(QueueEntryObject.class, newObject.getqEntryId());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setqEntryId(newObject.getqEntryId());
        realmObject.setProjectId(newObject.getProjectId());
        realmObject.setCompanyId(newObject.getCompanyId());
        // Null strings are stored as "", so a source with a null documentJSONString reads back as
        // an empty string.
        realmObject.setDocumentJSONString(newObject.getDocumentJSONString() != null ? newObject.getDocumentJSONString() : "");
        realmObject.setProjectJSONString(newObject.getProjectJSONString() != null ? newObject.getProjectJSONString() : "");
        realmObject.setCompanyJSONString(newObject.getCompanyJSONString() != null ? newObject.getCompanyJSONString() : "");
        realmObject.setListId(newObject.getListId());
        return realmObject;
    }

    /**
     * qEntryId is not written because the row was found by that value; the other six fields are
     * copied with nulls turned into "" as in copy.
     */
    static QueueEntryObject update(Realm realm, QueueEntryObject realmObject, QueueEntryObject newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setProjectId(newObject.getProjectId());
        realmObject.setCompanyId(newObject.getCompanyId());
        realmObject.setDocumentJSONString(newObject.getDocumentJSONString() != null ? newObject.getDocumentJSONString() : "");
        realmObject.setProjectJSONString(newObject.getProjectJSONString() != null ? newObject.getProjectJSONString() : "");
        realmObject.setCompanyJSONString(newObject.getCompanyJSONString() != null ? newObject.getCompanyJSONString() : "");
        realmObject.setListId(newObject.getListId());
        return realmObject;
    }

    @Override
    public String toString() {
        // Only a valid object reaches the getters below, which would otherwise run
        // realm.checkIfValid on this row.
        if (!isValid()) {
            return "Invalid object";
        }
        // Lists all seven fields in declaration order, e.g. "QueueEntryObject =
        // [{qEntryId:5},...,{listId:2}]"; a null string prints as "null" through concatenation.
        return "QueueEntryObject = [" +
            "{qEntryId:" + getqEntryId() + "}," +
            "{projectId:" + getProjectId() + "}," +
            "{companyId:" + getCompanyId() + "}," +
            "{documentJSONString:" + getDocumentJSONString() + "}," +
            "{projectJSONString:" + getProjectJSONString() + "}," +
            "{companyJSONString:" + getCompanyJSONString() + "}," +
            "{listId:" + getListId() + "}" +
            "]";
    }

    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();
        // Combines realm path, table name and row index with the 17/31 scheme, so two proxies for
        // the same row hash alike whatever their field values, matching equals.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XOR of its high and low halves.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class comparison means a plain QueueEntryObject never equals a proxy, even
        // with identical values.
        if (o == null || getClass() != o.getClass()) return false;

        QueueEntryObjectRealmProxy aQueueEntryObject = (QueueEntryObjectRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aQueueEntryObject.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aQueueEntryObject.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Same path, table name and row index mean both proxies refer to the same stored row.
        if (row.getIndex() != aQueueEntryObject.row.getIndex()) return false;

        return true;
    }

}
