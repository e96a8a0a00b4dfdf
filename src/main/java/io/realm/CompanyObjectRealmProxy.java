/*
 * Maps CompanyObject onto a Realm table of three columns named companyId, companyJSONString and
 * timestamp, keyed by companyId. initTable creates the table if it is absent. validateTable checks
 * the table's shape and stores the column indices in static fields. Every getter and setter reads
 * or writes the bound row at those indices, after realm.checkIfValid, so validateTable must have
 * run first. The static helpers build managed objects from a JSONObject, a JsonReader stream, or
 * an unmanaged CompanyObject, and reuse an existing row matched by companyId when updating.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.norrador.updatedexpose.model.data.CompanyObject;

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

public class CompanyObjectRealmProxy extends CompanyObject implements RealmObjectProxy {

    /**
     * Column positions shared by all proxies; validateTable sets them by looking up column names,
     * and they stay 0 until it does.
     */
    private static long INDEX_COMPANYID;
    private static long INDEX_COMPANYJSONSTRING;
    private static long INDEX_TIMESTAMP;

    /**
     * Fixed, unmodifiable list of field names; validateTable checks that each one exists as a
     * column.
     */
    private static final List<String> FIELD_NAMES;

    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("companyId");
        fieldNames.add("companyJSONString");
        fieldNames.add("timestamp");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    @Override
    public long getCompanyId() {
        // Each accessor checks that the owning Realm is still usable before it touches the row.
        realm.checkIfValid();
        return row.getLong(INDEX_COMPANYID);
    }

    @Override
    public void setCompanyId(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_COMPANYID, value);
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
     * A new table gets the three columns and the primary key. An existing table is returned
     * unchanged, without any check; validateTable does the checking.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if(!transaction.hasTable("class_CompanyObject")) {
            Table table = transaction.getTable("class_CompanyObject");
            table.addColumn(ColumnType.INTEGER, "companyId");
            table.addColumn(ColumnType.STRING, "companyJSONString");
            table.addColumn(ColumnType.INTEGER, "timestamp");
            // companyId is the primary key, which the findFirstLong lookups in
            // createOrUpdateUsingJsonObject and copyOrUpdate search.
            table.setPrimaryKey("companyId");
            return table;
        }
        return transaction.getTable("class_CompanyObject");
    }

    public static void validateTable(ImplicitTransaction transaction) {
        if(!transaction.hasTable("class_CompanyObject")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The CompanyObject class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_CompanyObject");
        // The table must have exactly three columns; a fourth extra column fails here just as a
        // missing one does.
        if (table.getColumnCount() != 3) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 3 but was " + table.getColumnCount());
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        // Collects each column's name and type so that the checks below can compare them by field
        // name.
        for (long i = 0; i < 3; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // The index map is rebuilt on every validation; a field name whose lookup returns -1 stops
        // validation with a migration exception.
        columnIndices = new HashMap<String, Long>();
        for(String fieldName:getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type CompanyObject");
            }
            columnIndices.put(fieldName, index);
        }
        // The indices are found by name, so the accessors work whatever order the columns have in
        // the file.
        INDEX_COMPANYID = table.getColumnIndex("companyId");
        INDEX_COMPANYJSONSTRING = table.getColumnIndex("companyJSONString");
        INDEX_TIMESTAMP = table.getColumnIndex("timestamp");

        if (!columnTypes.containsKey("companyId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'companyId'");
        } else if (columnTypes.get("companyId") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'companyId'");
        }
        // Besides having the right type, companyId must be the column the table uses as its
        // primary key.
        if (table.getPrimaryKey() != table.getColumnIndex("companyId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'companyId'");
        }
        if (!columnTypes.containsKey("companyJSONString")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'companyJSONString'");
        } else if (columnTypes.get("companyJSONString") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'companyJSONString'");
        }
        if (!columnTypes.containsKey("timestamp")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'timestamp'");
        } else if (columnTypes.get("timestamp") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'timestamp'");
        }
    }

    public static String getTableName() {
        return "class_CompanyObject";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    public static Map<String,Long> getColumnIndices() {
        return columnIndices;
    }

    private static Map<String,Long> columnIndices;

    /**
     * With update set and a non-null companyId that matches a row, that row is wrapped; otherwise
     * a new object is created. Afterwards only the keys that are present and not null are written.
     * For example, {"companyId":5,"timestamp":10} on an existing row 5 changes the timestamp and
     * keeps the stored companyJSONString.
     */
    public static CompanyObject createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        CompanyObject obj = null;
        if (update) {
            Table table = realm.getTable(CompanyObject.class);
            long pkColumnIndex = table.getPrimaryKey();
            // JSONObject.isNull is true for a missing key as well as for an explicit null, so both
            // cases skip the lookup and the assignments below.
            if (!json.isNull("companyId")) {
                long rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("companyId"));
                if (rowIndex != -1) {
                    obj = new CompanyObjectRealmProxy();
                    obj.realm = realm;
                    obj.row = table.getRow(rowIndex);
                }
            }
        }
        if (obj == null) {
            obj = realm.createObject(CompanyObject.class);
        }
        if (!json.isNull("companyId")) {
            obj.setCompanyId(json.getLong("companyId"));
        }
        if (!json.isNull("companyJSONString")) {
            obj.setCompanyJSONString(json.getString("companyJSONString"));
        }
        if (!json.isNull("timestamp")) {
            obj.setTimestamp(json.getLong("timestamp"));
        }
        return obj;
    }

    /**
     * Always creates a new object, with no primary-key lookup. Fields with unknown names or null
     * values are consumed by skipValue, so the reader stays positioned correctly for endObject.
     */
    public static CompanyObject createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        CompanyObject obj = realm.createObject(CompanyObject.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("companyId") && reader.peek() != JsonToken.NULL) {
                obj.setCompanyId(reader.nextLong());
            } else if (name.equals("companyJSONString") && reader.peek() != JsonToken.NULL) {
                obj.setCompanyJSONString(reader.nextString());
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
     * An object that already belongs to a Realm at the same path is returned unchanged. Otherwise,
     * with update set, a row with the same companyId is updated in place; if there is no such row,
     * canUpdate becomes false and a new copy is made.
     */
    public static CompanyObject copyOrUpdate(Realm realm, CompanyObject object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        CompanyObject realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(CompanyObject.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = table.findFirstLong(pkColumnIndex, object.getCompanyId());
            if (rowIndex != -1) {
                realmObject = new CompanyObjectRealmProxy();
                realmObject.realm = realm;
                realmObject.row = table.getRow(rowIndex);
                // The source object is mapped to its managed counterpart before the fields are
                // written.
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

    public static CompanyObject copy(Realm realm, CompanyObject newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // The row is created with its primary-key value at once, and the mapping is cached before
        // the fields are copied; a null companyJSONString is stored as an empty string.
        CompanyObject realmObject = realm.createObject(CompanyObject.class, newObject.getCompanyId());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setCompanyId(newObject.getCompanyId());
        realmObject.setCompanyJSONString(newObject.getCompanyJSONString() != null ? newObject.getCompanyJSONString() : "");
        realmObject.setTimestamp(newObject.getTimestamp());
        return realmObject;
    }

    /**
     * companyId is not written because the row was found by that value; the other two fields are
     * overwritten, with a null string again becoming "".
     */
    static CompanyObject update(Realm realm, CompanyObject realmObject, CompanyObject newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setCompanyJSONString(newObject.getCompanyJSONString() != null ? newObject.getCompanyJSONString() : "");
        realmObject.setTimestamp(newObject.getTimestamp());
        return realmObject;
    }

    @Override
    public String toString() {
        // For a valid object the output looks like "CompanyObject =
        // [{companyId:5},{companyJSONString:...},{timestamp:10}]".
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("CompanyObject = [");
        stringBuilder.append("{companyId:");
        stringBuilder.append(getCompanyId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{companyJSONString:");
        stringBuilder.append(getCompanyJSONString());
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
        // The hash is built only from the Realm path, the table name and the row index, so two
        // proxies for the same stored row hash alike whatever their field values.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into 32 bits by XOR-ing its high and low halves, the usual
        // way of hashing a long.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CompanyObjectRealmProxy aCompanyObject = (CompanyObjectRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aCompanyObject.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aCompanyObject.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.getIndex() != aCompanyObject.row.getIndex()) return false;

        return true;
    }

}
