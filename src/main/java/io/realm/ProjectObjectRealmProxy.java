/*
 * Maps a ProjectObject onto a row of the Realm table "class_ProjectObject", with each accessor
 * reading or writing a column at a statically cached index. initTable creates a three-column table
 * keyed by projectId when none exists, and validateTable checks the stored layout and records the
 * column indices, so it has to run before any accessor is used. New data arrives from a
 * JSONObject, from a JSON stream, or from a ProjectObject given to copyOrUpdate, which updates the
 * row whose projectId matches or else copies into a new row. Identity in equals and hashCode comes
 * from Realm path, table name and row index.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.norrador.updatedexpose.model.data.ProjectObject;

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

public class ProjectObjectRealmProxy extends com.norrador.updatedexpose.model.data.ProjectObject
        implements RealmObjectProxy {

    /**
     * Column positions are filled in by validateTable from the table's real layout and stay zero
     * until then.
     */
    private static long INDEX_PROJECTID;
    private static long INDEX_PROJECTJSONSTRING;
    private static long INDEX_TIMESTAMP;
    /**
     * Name-to-index map that is replaced on every validateTable call and is null before the first
     * one.
     */
    private static Map<String, Long> columnIndices;
    /**
     * The three stored fields in a fixed order; the list is wrapped as unmodifiable so that
     * getFieldNames cannot be used to change it.
     */
    private static final List<String> FIELD_NAMES;

    static {
        List<String> fieldNames = new ArrayList<>();
        fieldNames.add("projectId");
        fieldNames.add("projectJSONString");
        fieldNames.add("timestamp");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    @Override
    public long getProjectId() {
        // Every accessor checks the owning Realm before touching the row at the cached column
        // index.
        realm.checkIfValid();
        return row.getLong(INDEX_PROJECTID);
    }

    @Override
    public void setProjectId(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_PROJECTID, value);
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
    public long getTimestamp() {
        realm.checkIfValid();
        return row.getLong(INDEX_TIMESTAMP);
    }

    @Override
    public void setTimestamp(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_TIMESTAMP, value);
    }

    /**
     * Columns are added only when the table is missing, in the order projectId, projectJSONString,
     * timestamp, with projectId as primary key; an existing table is handed back unchecked.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        Table table;
        if (!transaction.hasTable("class_ProjectObject")) {
            table = transaction.getTable("class_ProjectObject");
            table.addColumn(ColumnType.INTEGER, "projectId");
            table.addColumn(ColumnType.STRING, "projectJSONString");
            table.addColumn(ColumnType.INTEGER, "timestamp");
            table.setPrimaryKey("projectId");
        } else {
            table = transaction.getTable("class_ProjectObject");
        }
        return table;
    }

    /**
     * Fails with RealmMigrationNeededException on the first difference from the expected schema: a
     * missing table, a column count other than 3, an unknown field name, a wrong column type, or a
     * primary key on some column other than projectId.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_ProjectObject")) {
            throw new RealmMigrationNeededException(transaction.getPath(),
                    "The ProjectObject class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_ProjectObject");
        if (table.getColumnCount() != 3L) {
            throw new RealmMigrationNeededException(transaction.getPath(),
                    "Field count does not match - expected 3 but was " + table.getColumnCount());
        }
        Map<String, ColumnType> columnTypes = new HashMap<>();
        // Reads the names and types of all 3 columns, a bound that the count check above
        // guarantees.
        for (long i = 0L; i < 3L; i += 1L) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }
        // A new map is built on each call, so a throw partway through leaves only the fields
        // checked so far.
        columnIndices = new HashMap<>();
        for (String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            if (index == -1L) {
                throw new RealmMigrationNeededException(transaction.getPath(),
                        "Field '" + fieldName + "' not found for type ProjectObject");
            }
            columnIndices.put(fieldName, index);
        }
        // Assigned before the type checks, so a later failure still leaves the indices pointing
        // into this table.
        INDEX_PROJECTID = table.getColumnIndex("projectId");
        INDEX_PROJECTJSONSTRING = table.getColumnIndex("projectJSONString");
        INDEX_TIMESTAMP = table.getColumnIndex("timestamp");
        if (!columnTypes.containsKey("projectId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'projectId'");
        }
        if (columnTypes.get("projectId") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'projectId'");
        }
        // Passes only when the table's primary key column is the projectId column.
        if (table.getPrimaryKey() != table.getColumnIndex("projectId")) {
            throw new RealmMigrationNeededException(transaction.getPath(),
                    "Primary key not defined for field 'projectId'");
        }
        if (!columnTypes.containsKey("projectJSONString")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'projectJSONString'");
        }
        if (columnTypes.get("projectJSONString") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(),
                    "Invalid type 'String' for field 'projectJSONString'");
        }
        if (!columnTypes.containsKey("timestamp")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'timestamp'");
        }
        if (columnTypes.get("timestamp") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'timestamp'");
        }
    }

    public static String getTableName() {
        return "class_ProjectObject";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    public static Map<String, Long> getColumnIndices() {
        return columnIndices;
    }

    /**
     * Reuses the row keyed by projectId when update is true and the JSON has a non-null projectId;
     * otherwise it creates a row. A field is written only when its key is present and not JSON
     * null. For example, {"projectId": 5, "timestamp": 100} with update true and a row 5 sets
     * timestamp to 100 and keeps that row's projectJSONString.
     */
    public static ProjectObject createOrUpdateUsingJsonObject(Realm realm,
        JSONObject json, boolean update) throws JSONException {
        ProjectObject obj = null;
        if (update) {
            Table table = realm.getTable(ProjectObject.class);
            long pkColumnIndex = table.getPrimaryKey();
            if (!json.isNull("projectId")) {
                long rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("projectId"));
                if (rowIndex != -1L) {
                    // The existing row is wrapped in a new proxy instead of creating another row.
                    obj = new ProjectObjectRealmProxy();
                    obj.realm = realm;
                    obj.row = table.getRow(rowIndex);
                }
            }
        }
        if (obj == null) {
            obj = realm.createObject(ProjectObject.class);
        }
        if (!json.isNull("projectId")) {
            obj.setProjectId(json.getLong("projectId"));
        }
        if (!json.isNull("projectJSONString")) {
            obj.setProjectJSONString(json.getString("projectJSONString"));
        }
        if (!json.isNull("timestamp")) {
            obj.setTimestamp(json.getLong("timestamp"));
        }
        return obj;
    }

    /**
     * Always adds a new row; keys are matched by name, and unknown keys or null values are skipped
     * with skipValue so the loop moves on to the next name.
     */
    public static ProjectObject createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        ProjectObject obj = realm.createObject(ProjectObject.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("projectId") && reader.peek() != JsonToken.NULL) {
                obj.setProjectId(reader.nextLong());
            } else if (name.equals("projectJSONString") && reader.peek() != JsonToken.NULL) {
                obj.setProjectJSONString(reader.nextString());
            } else if (name.equals("timestamp") && reader.peek() != JsonToken.NULL) {
                obj.setTimestamp(reader.nextLong());
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    /**
     * An object already held by a Realm with the same path comes back unchanged. With update true,
     * the row matching the object's projectId is updated in place; if there is none, canUpdate
     * turns false and copy adds a new row, just as it does when update is false.
     */
    public static ProjectObject copyOrUpdate(Realm realm, ProjectObject object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        ProjectObject realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(ProjectObject.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = table.findFirstLong(pkColumnIndex, object.getProjectId());
            if (rowIndex != -1L) {
                realmObject = new ProjectObjectRealmProxy();
                realmObject.realm = realm;
                realmObject.row = table.getRow(rowIndex);
                // Records the managed object that stands for the source object.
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

    /**
     * Creates a row keyed by the source's projectId, stores the pair in the cache, and then copies
     * all fields.
     */
    public static ProjectObject copy(Realm realm, ProjectObject newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        ProjectObject realmObject = realm.createObject(ProjectObject.class, Long.valueOf(newObject.getProjectId()));
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setProjectId(newObject.getProjectId());
        // A missing JSON string is stored as an empty string
        realmObject.setProjectJSONString(newObject.getProjectJSONString() != null ? newObject.getProjectJSONString() : "");
        realmObject.setTimestamp(newObject.getTimestamp());
        return realmObject;
    }

    /**
     * Leaves projectId alone, since it already matches the row's key, and turns a null JSON string
     * into "" as copy does.
     */
    static ProjectObject update(Realm realm, ProjectObject realmObject, ProjectObject newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setProjectJSONString(newObject.getProjectJSONString() != null ? newObject.getProjectJSONString() : "");
        realmObject.setTimestamp(newObject.getTimestamp());
        return realmObject;
    }

    @Override
    public String toString() {
        // An invalid object yields a fixed string without reading its row.
        if (!isValid()) {
            return "Invalid object";
        }
        // Gives, for example, ProjectObject =
        // [{projectId:5},{projectJSONString:{}},{timestamp:100}], where a null string shows as
        // null.
        StringBuilder stringBuilder = new StringBuilder("ProjectObject = [");
        stringBuilder.append("{projectId:");
        stringBuilder.append(getProjectId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{projectJSONString:");
        stringBuilder.append(getProjectJSONString());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{timestamp:");
        stringBuilder.append(getTimestamp());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // Hashes the same three values that equals compares, folding the long row index into an
        // int by xoring its upper and lower 32 bits.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Objects of any other class, including a plain ProjectObject, are never equal to a proxy.
        if (o == null || getClass() != o.getClass()) return false;
        ProjectObjectRealmProxy aProjectObject = (ProjectObjectRealmProxy)o;
        String realmName = realm.getPath();
        String otherRealmName = aProjectObject.realm.getPath();
        if (realmName != null ? !realmName.equals(otherRealmName) : otherRealmName != null) return false;
        String tableName = row.getTable().getName();
        String otherTableName = aProjectObject.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;
        // Two proxies match when they point at the same row index of the same table in the same
        // Realm, whatever their field values.
        if (row.getIndex() != aProjectObject.row.getIndex()) return false;
        return true;
    }

}
