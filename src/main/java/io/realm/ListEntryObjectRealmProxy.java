/*
 * Backs a ListEntryObject with one row of the "class_ListEntryObject" table in a Realm, so every
 * getter and setter reads or writes a column of that row instead of a Java field. initTable
 * creates the table with five integer columns, one string column and entryId as primary key.
 * validateTable checks an existing table and fills the static column indexes that all accessors
 * use, so it has to run before any proxy reads or writes. JSON objects, JSON streams and unmanaged
 * objects come in through createOrUpdateUsingJsonObject, createUsingJsonStream and copyOrUpdate.
 * Where an update is requested, these look up rows by entryId, and they fill rows through the same
 * setters. Equality and hashing identify a proxy by its Realm path, table name and row index, not
 * by field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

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

public class ListEntryObjectRealmProxy extends com.norrador.updatedexpose.model.data.ListEntryObject
    implements RealmObjectProxy {

    /**
     * Column positions shared by every proxy of this class. They keep the default 0 until
     * validateTable looks each one up by name in the actual table.
     */
    private static long INDEX_ENTRYID;
    private static long INDEX_LISTID;
    private static long INDEX_PROJECTID;
    private static long INDEX_COMPANYID;
    private static long INDEX_INDEX;
    private static long INDEX_DOCUMENTJSONSTRING;
    private static final List<String> FIELD_NAMES;

    static {
        // Field names in the same order as the accessors and table columns. The list is wrapped
        // unmodifiable because getFieldNames hands out this instance and validateTable iterates it
        // to check the schema.
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("entryId");
        fieldNames.add("listId");
        fieldNames.add("projectId");
        fieldNames.add("companyId");
        fieldNames.add("index");
        fieldNames.add("documentJSONString");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Name-to-column map built anew on each validateTable call and exposed through
     * getColumnIndices. It is null until the first successful pass through the name loop.
     */
    private static Map<String, Long> columnIndices;


    /**
     * Each accessor first calls checkIfValid on the owning Realm, then reads or writes the row at
     * the cached column index. realm and row are inherited fields that the create and copy paths
     * set when a proxy is bound to a row.
     */
    @Override
    public long getEntryId() {
        realm.checkIfValid();
        return (long) row.getLong(INDEX_ENTRYID);
    }

    @Override
    public void setEntryId(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_ENTRYID, (long) value);
    }

    @Override
    public long getListId() {
        realm.checkIfValid();
        return (long) row.getLong(INDEX_LISTID);
    }

    @Override
    public void setListId(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_LISTID, (long) value);
    }

    @Override
    public long getProjectId() {
        realm.checkIfValid();
        return (long) row.getLong(INDEX_PROJECTID);
    }

    @Override
    public void setProjectId(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_PROJECTID, (long) value);
    }

    @Override
    public long getCompanyId() {
        realm.checkIfValid();
        return (long) row.getLong(INDEX_COMPANYID);
    }

    @Override
    public void setCompanyId(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_COMPANYID, (long) value);
    }

    @Override
    public long getIndex() {
        realm.checkIfValid();
        return (long) row.getLong(INDEX_INDEX);
    }

    @Override
    public void setIndex(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_INDEX, (long) value);
    }

    @Override
    public String getDocumentJSONString() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_DOCUMENTJSONSTRING);
    }

    @Override
    public void setDocumentJSONString(String value) {
        realm.checkIfValid();
        row.setString(INDEX_DOCUMENTJSONSTRING, (String) value);
    }

    /**
     * Columns are added only when the table is absent. An existing table is returned as it is,
     * even if its columns differ, which is why schema checking lives in validateTable. The
     * addColumn order sets the initial column layout.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if(!transaction.hasTable("class_ListEntryObject")) {
            Table table = transaction.getTable("class_ListEntryObject");
            table.addColumn(ColumnType.INTEGER, "entryId");
            table.addColumn(ColumnType.INTEGER, "listId");
            table.addColumn(ColumnType.INTEGER, "projectId");
            table.addColumn(ColumnType.INTEGER, "companyId");
            table.addColumn(ColumnType.INTEGER, "index");
            table.addColumn(ColumnType.STRING, "documentJSONString");
            // Making entryId the primary key is what lets the JSON and copy paths use
            // findFirstLong on table.getPrimaryKey() to locate an existing entry.
            table.setPrimaryKey("entryId");
            return table;
        }
        return transaction.getTable("class_ListEntryObject");
    }

    /**
     * Checks run in a fixed order: the table exists, it has exactly 6 columns, every expected name
     * is present (recording its index), and then each field's type, plus the primary key for
     * entryId. Any mismatch throws RealmMigrationNeededException carrying the Realm path.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if(!transaction.hasTable("class_ListEntryObject")){
            throw new RealmMigrationNeededException(transaction.getPath(), "The ListEntryObject class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_ListEntryObject");
        // A table with an extra or missing column fails here first. For example, 7 columns gives
        // "expected 6 but was 7" before any name is looked at.
        if(table.getColumnCount() != 6) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 6 but was " + table.getColumnCount());
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        // Types of columns 0 through 5 are collected by name. The count check above guarantees
        // that these six positions exist.
        for(long i = 0; i < 6; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }
        ListEntryObjectRealmProxy.columnIndices = new HashMap<String, Long>();
        for(String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            // getColumnIndex returns -1 for an absent name. So a table with the right count but a
            // column renamed from "index" fails here.
            if(index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type ListEntryObject");
            }
            ListEntryObjectRealmProxy.columnIndices.put(fieldName, index);
        }
        ListEntryObjectRealmProxy.INDEX_ENTRYID = table.getColumnIndex("entryId");
        ListEntryObjectRealmProxy.INDEX_LISTID = table.getColumnIndex("listId");
        ListEntryObjectRealmProxy.INDEX_PROJECTID = table.getColumnIndex("projectId");
        ListEntryObjectRealmProxy.INDEX_COMPANYID = table.getColumnIndex("companyId");
        ListEntryObjectRealmProxy.INDEX_INDEX = table.getColumnIndex("index");
        ListEntryObjectRealmProxy.INDEX_DOCUMENTJSONSTRING = table.getColumnIndex("documentJSONString");

        // entryId must be an INTEGER column and also the table's primary key column. The remaining
        // fields only have their column types compared.
        if (!columnTypes.containsKey("entryId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'entryId'");
        } else if (columnTypes.get("entryId") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'entryId'");
        } else if (table.getPrimaryKey() != table.getColumnIndex("entryId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'entryId'");
        }
        if (!columnTypes.containsKey("listId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'listId'");
        } else if (columnTypes.get("listId") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'listId'");
        }
        if (!columnTypes.containsKey("projectId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'projectId'");
        } else if (columnTypes.get("projectId") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'projectId'");
        }
        if (!columnTypes.containsKey("companyId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'companyId'");
        } else if (columnTypes.get("companyId") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'companyId'");
        }
        if (!columnTypes.containsKey("index")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'index'");
        } else if (columnTypes.get("index") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'index'");
        }
        if (!columnTypes.containsKey("documentJSONString")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'documentJSONString'");
        } else if (columnTypes.get("documentJSONString") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'documentJSONString'");
        }
    }

    /**
     * Returns the same literal that initTable and validateTable use to find the table.
     */
    public static String getTableName() {
        return "class_ListEntryObject";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    public static Map<String,Long> getColumnIndices() {
        return columnIndices;
    }

    /**
     * With update true and a non-null entryId, an existing row with that key is wrapped in a fresh
     * proxy and overwritten. Otherwise a new object is created. org.json's isNull is true for
     * missing keys as well as JSON null, so only fields actually present get written. Example:
     * {"entryId":5,"index":2} with update true and row 5 existing changes only index and leaves
     * listId and the rest as stored.
     */
    @SuppressWarnings("cast")
	public static com.norrador.updatedexpose.model.data.ListEntryObject createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException {
        com.norrador.updatedexpose.model.data.ListEntryObject obj = null;
        if (update) {
            Table table = realm.getTable(com.norrador.updatedexpose.model.data.ListEntryObject.class);
            long pkColumnIndex = table.getPrimaryKey();
            if (!json.isNull("entryId")) {
                long rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("entryId"));
                if (rowIndex != -1L) {
                    obj = new ListEntryObjectRealmProxy();
                    obj.realm = realm;
                    obj.row = table.getRow(rowIndex);
                }
            }
        }
        if (obj == null) {
            // The object is created here without a key, and the setEntryId call below then assigns
            // entryId from the JSON when it is present.
            obj = realm.createObject(com.norrador.updatedexpose.model.data.ListEntryObject.class);
        }
        if (!json.isNull("entryId")) {
            obj.setEntryId((long) json.getLong("entryId"));
        }
        if (!json.isNull("listId")) {
            obj.setListId((long) json.getLong("listId"));
        }
        if (!json.isNull("projectId")) {
            obj.setProjectId((long) json.getLong("projectId"));
        }
        if (!json.isNull("companyId")) {
            obj.setCompanyId((long) json.getLong("companyId"));
        }
        if (!json.isNull("index")) {
            obj.setIndex((long) json.getLong("index"));
        }
        if (!json.isNull("documentJSONString")) {
            obj.setDocumentJSONString((String) json.getString("documentJSONString"));
        }
        return obj;
    }

    /**
     * Always creates a new object, with no primary-key lookup and no update path. Fields are set
     * as their names are read, and JSON nulls are skipped so those columns keep their defaults.
     * Unknown names are consumed with skipValue so the reader stays aligned. The reader must sit
     * at the start of an object, and endObject consumes its closing brace.
     */
    public static com.norrador.updatedexpose.model.data.ListEntryObject createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        com.norrador.updatedexpose.model.data.ListEntryObject obj = realm.createObject(com.norrador.updatedexpose.model.data.ListEntryObject.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("entryId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    obj.setEntryId((long) reader.nextLong());
                }
            } else if (name.equals("listId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    obj.setListId((long) reader.nextLong());
                }
            } else if (name.equals("projectId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    obj.setProjectId((long) reader.nextLong());
                }
            } else if (name.equals("companyId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    obj.setCompanyId((long) reader.nextLong());
                }
            } else if (name.equals("index")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    obj.setIndex((long) reader.nextLong());
                }
            } else if (name.equals("documentJSONString")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    obj.setDocumentJSONString((String) reader.nextString());
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    public static com.norrador.updatedexpose.model.data.ListEntryObject copyOrUpdate(Realm realm, com.norrador.updatedexpose.model.data.ListEntryObject object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // An object already managed by a Realm with the same path is returned unchanged, without
        // copying. An unmanaged object has a null realm and falls through to the copy or update
        // logic.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        com.norrador.updatedexpose.model.data.ListEntryObject realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(com.norrador.updatedexpose.model.data.ListEntryObject.class);
            long pkColumnIndex = table.getPrimaryKey();
            // Found row: the row is wrapped in a proxy, and the cache records the source object
            // against it before the fields are overwritten. No row: canUpdate becomes false, so
            // the method falls through to copy, which inserts a new row.
            long rowIndex = table.findFirstLong(pkColumnIndex, object.getEntryId());
            if (rowIndex != -1L) {
                realmObject = new ListEntryObjectRealmProxy();
                realmObject.realm = realm;
                realmObject.row = table.getRow(rowIndex);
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
     * Creates the row with the source's entryId passed to createObject and records the
     * source-to-proxy mapping in cache before copying. Every field is then copied, and a null
     * documentJSONString is stored as an empty string.
     */
    public static com.norrador.updatedexpose.model.data.ListEntryObject copy(Realm realm, com.norrador.updatedexpose.model.data.ListEntryObject newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        com.norrador.updatedexpose.model.data.ListEntryObject realmObject = realm.createObject(com.norrador.updatedexpose.model.data.ListEntryObject.class, newObject.getEntryId());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setEntryId(newObject.getEntryId());
        realmObject.setListId(newObject.getListId());
        realmObject.setProjectId(newObject.getProjectId());
        realmObject.setCompanyId(newObject.getCompanyId());
        realmObject.setIndex(newObject.getIndex());
        realmObject.setDocumentJSONString(newObject.getDocumentJSONString() != null ? newObject.getDocumentJSONString() : "");
        return realmObject;
    }

    /**
     * entryId is left alone because the row was found by that key. All other fields are
     * overwritten from newObject, and a null documentJSONString again becomes "".
     */
    static com.norrador.updatedexpose.model.data.ListEntryObject update(Realm realm, com.norrador.updatedexpose.model.data.ListEntryObject realmObject, com.norrador.updatedexpose.model.data.ListEntryObject newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setListId(newObject.getListId());
        realmObject.setProjectId(newObject.getProjectId());
        realmObject.setCompanyId(newObject.getCompanyId());
        realmObject.setIndex(newObject.getIndex());
        realmObject.setDocumentJSONString(newObject.getDocumentJSONString() != null ? newObject.getDocumentJSONString() : "");
        return realmObject;
    }

    @Override
    public String toString() {
        // A proxy that is no longer valid prints a placeholder, so none of the getters below run
        // against a detached row.
        if (!isValid()) {
            return "Invalid object";
        }
        return "ListEntryObject = [" +
            "{entryId:" + getEntryId() + "}" +
            "," +
            "{listId:" + getListId() + "}" +
            "," +
            "{projectId:" + getProjectId() + "}" +
            "," +
            "{companyId:" + getCompanyId() + "}" +
            "," +
            "{index:" + getIndex() + "}" +
            "," +
            "{documentJSONString:" + getDocumentJSONString() + "}" +
            "]";
    }

    /**
     * Mixes the Realm path, table name and row index with the usual 17/31 scheme. The long row
     * index is folded to an int by XOR of its high and low halves, so a row index of 3 contributes
     * 3. Proxies that equals treats as equal always produce the same hash.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they point to the same row index of the same-named table in
     * Realms with the same path. Field values are never compared, so two rows holding identical
     * data are unequal. Because getClass must match, an unmanaged ListEntryObject is never equal
     * to a proxy.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ListEntryObjectRealmProxy aListEntryObject = (ListEntryObjectRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aListEntryObject.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aListEntryObject.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.getIndex() != aListEntryObject.row.getIndex()) return false;

        return true;
    }

}
