/*
 * Backs a ListObject with a row of the Realm table "class_ListObject", so every getter and setter
 * reads or writes a column of that row instead of a Java field. initTable lays out a missing table
 * with four columns keyed by listId, and validateTable checks an existing table against that
 * layout and fills the static column indices that the accessors use; until validateTable has run
 * those indices keep their default of zero. Objects enter the Realm from a JSONObject, from a JSON
 * stream, or from a ListObject passed to copyOrUpdate, which either updates the row whose listId
 * matches or copies into a new row. equals and hashCode identify an object by Realm path, table
 * name and row index.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.norrador.updatedexpose.model.data.ListObject;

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

public class ListObjectRealmProxy extends com.norrador.updatedexpose.model.data.ListObject
        implements RealmObjectProxy {

    /**
     * Column positions are set only by validateTable and follow the table's actual layout, which
     * need not match the order of FIELD_NAMES.
     */
    private static long INDEX_LISTID;
    private static long INDEX_LISTNAME;
    private static long INDEX_INDEX;
    private static long INDEX_OFFLINEFLAG;
    /**
     * Maps each field name to its column index and is rebuilt on every validateTable call, so
     * getColumnIndices returns null before the first validation.
     */
    private static Map<String, Long> columnIndices;
    /**
     * Fixed list of the four stored fields that validateTable looks up one by one; the
     * unmodifiable wrapper stops callers of getFieldNames from changing it.
     */
    private static final List<String> FIELD_NAMES;

    static {
        List<String> fieldNames = new ArrayList<>();
        fieldNames.add("listId");
        fieldNames.add("listName");
        fieldNames.add("index");
        fieldNames.add("offlineFlag");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    @Override
    public long getListId() {
        // Each accessor checks the owning Realm first and then reads or writes the row's column at
        // the index cached by validateTable.
        realm.checkIfValid();
        return row.getLong(INDEX_LISTID);
    }

    @Override
    public void setListId(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_LISTID, value);
    }

    @Override
    public String getListName() {
        realm.checkIfValid();
        return row.getString(INDEX_LISTNAME);
    }

    @Override
    public void setListName(String value) {
        realm.checkIfValid();
        row.setString(INDEX_LISTNAME, value);
    }

    @Override
    public long getIndex() {
        realm.checkIfValid();
        return row.getLong(INDEX_INDEX);
    }

    @Override
    public void setIndex(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_INDEX, value);
    }

    @Override
    public boolean getOfflineFlag() {
        realm.checkIfValid();
        return row.getBoolean(INDEX_OFFLINEFLAG);
    }

    @Override
    public void setOfflineFlag(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_OFFLINEFLAG, value);
    }

    /**
     * Only an absent table is created and given columns; an existing table is returned as it is,
     * and its shape is left to validateTable.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        Table table;
        if (!transaction.hasTable("class_ListObject")) {
            table = transaction.getTable("class_ListObject");
            // Columns are added in the order listId, listName, index, offlineFlag, and listId is
            // then made the primary key.
            table.addColumn(ColumnType.INTEGER, "listId");
            table.addColumn(ColumnType.STRING, "listName");
            table.addColumn(ColumnType.INTEGER, "index");
            table.addColumn(ColumnType.BOOLEAN, "offlineFlag");
            table.setPrimaryKey("listId");
        } else {
            table = transaction.getTable("class_ListObject");
        }
        return table;
    }

    /**
     * Throws RealmMigrationNeededException at the first mismatch, checked in this order: a missing
     * table, a column count other than 4, a field name with no column, and then for each field a
     * missing entry or wrong type, with the primary-key check placed right after listId's type.
     * Only the first problem is reported.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_ListObject")) {
            throw new RealmMigrationNeededException(transaction.getPath(),
                    "The ListObject class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_ListObject");
        if (table.getColumnCount() != 4L) {
            throw new RealmMigrationNeededException(transaction.getPath(),
                    "Field count does not match - expected 4 but was " + table.getColumnCount());
        }
        Map<String, ColumnType> columnTypes = new HashMap<>();
        // The bound of 4 matches the count checked just above, so every column's name and type is
        // read.
        for (long i = 0L; i < 4L; i += 1L) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }
        // A fresh map replaces the old one, so if a later field is not found, the map holds only
        // the names checked before the throw.
        columnIndices = new HashMap<>();
        for (String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            // A result of -1 from getColumnIndex means no column has that name.
            if (index == -1L) {
                throw new RealmMigrationNeededException(transaction.getPath(),
                        "Field '" + fieldName + "' not found for type ListObject");
            }
            columnIndices.put(fieldName, index);
        }
        // These indices are set before the type checks, so they already point into this table even
        // if a later check throws.
        INDEX_LISTID = table.getColumnIndex("listId");
        INDEX_LISTNAME = table.getColumnIndex("listName");
        INDEX_INDEX = table.getColumnIndex("index");
        INDEX_OFFLINEFLAG = table.getColumnIndex("offlineFlag");
        if (!columnTypes.containsKey("listId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'listId'");
        }
        if (columnTypes.get("listId") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'listId'");
        }
        // The table's primary key must be the listId column; a table keyed on any other column
        // fails here.
        if (table.getPrimaryKey() != table.getColumnIndex("listId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'listId'");
        }
        if (!columnTypes.containsKey("listName")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'listName'");
        }
        if (columnTypes.get("listName") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'listName'");
        }
        if (!columnTypes.containsKey("index")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'index'");
        }
        if (columnTypes.get("index") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'index'");
        }
        if (!columnTypes.containsKey("offlineFlag")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'offlineFlag'");
        }
        if (columnTypes.get("offlineFlag") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(),
                    "Invalid type 'boolean' for field 'offlineFlag'");
        }
    }

    public static String getTableName() {
        return "class_ListObject";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    public static Map<String, Long> getColumnIndices() {
        return columnIndices;
    }

    /**
     * With update true and a non-null listId, the row holding that key is reused; otherwise a new
     * row is created. Each field is then written only if its key is present and not JSON null. For
     * example, {"listId": 7, "listName": null} with update true and an existing row 7 wraps that
     * row, writes listId 7 again, and leaves listName as it was.
     */
    public static ListObject createOrUpdateUsingJsonObject(Realm realm,
        JSONObject json, boolean update) throws JSONException {
        ListObject obj = null;
        if (update) {
            Table table = realm.getTable(ListObject.class);
            long pkColumnIndex = table.getPrimaryKey();
            if (!json.isNull("listId")) {
                long rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("listId"));
                if (rowIndex != -1L) {
                    // The found row is wrapped in a new proxy directly, so no row is added to the
                    // table.
                    obj = new ListObjectRealmProxy();
                    obj.realm = realm;
                    obj.row = table.getRow(rowIndex);
                }
            }
        }
        if (obj == null) {
            obj = realm.createObject(ListObject.class);
        }
        if (!json.isNull("listId")) {
            obj.setListId(json.getLong("listId"));
        }
        if (!json.isNull("listName")) {
            obj.setListName(json.getString("listName"));
        }
        if (!json.isNull("index")) {
            obj.setIndex(json.getLong("index"));
        }
        if (!json.isNull("offlineFlag")) {
            obj.setOfflineFlag(json.getBoolean("offlineFlag"));
        }
        return obj;
    }

    /**
     * A new row is always created, unlike the JSONObject path. Names are matched one by one, and
     * an unknown name or a null value is passed over with skipValue, which keeps the reader
     * positioned on the next name.
     */
    public static ListObject createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        ListObject obj = realm.createObject(ListObject.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("listId") && reader.peek() != JsonToken.NULL) {
                obj.setListId(reader.nextLong());
            } else if (name.equals("listName") && reader.peek() != JsonToken.NULL) {
                obj.setListName(reader.nextString());
            } else if (name.equals("index") && reader.peek() != JsonToken.NULL) {
                obj.setIndex(reader.nextLong());
            } else if (name.equals("offlineFlag") && reader.peek() != JsonToken.NULL) {
                obj.setOfflineFlag(reader.nextBoolean());
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    /**
     * Returns the object itself when it already belongs to a Realm with the same path. Otherwise,
     * with update true, it looks for the row whose listId equals the object's: a hit goes to
     * update, a miss goes to copy. For example, update true with listId 3 and no row 3 sets
     * canUpdate to false, and copy then creates row 3.
     */
    public static ListObject copyOrUpdate(Realm realm, ListObject object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        ListObject realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(ListObject.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = table.findFirstLong(pkColumnIndex, object.getListId());
            if (rowIndex != -1L) {
                realmObject = new ListObjectRealmProxy();
                realmObject.realm = realm;
                realmObject.row = table.getRow(rowIndex);
                // The cache records which managed object now stands for the source object.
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
     * Creates a row keyed by the source's listId and records it in the cache before copying every
     * field into it.
     */
    public static ListObject copy(Realm realm, ListObject newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        ListObject realmObject = realm.createObject(ListObject.class, Long.valueOf(newObject.getListId()));
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setListId(newObject.getListId());
        // A missing name is stored as an empty string
        realmObject.setListName(newObject.getListName() != null ? newObject.getListName() : "");
        realmObject.setIndex(newObject.getIndex());
        realmObject.setOfflineFlag(newObject.getOfflineFlag());
        return realmObject;
    }

    /**
     * Writes every field except listId, which already equals the key of the row that copyOrUpdate
     * found; a null name becomes "" here too.
     */
    static ListObject update(Realm realm, ListObject realmObject, ListObject newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setListName(newObject.getListName() != null ? newObject.getListName() : "");
        realmObject.setIndex(newObject.getIndex());
        realmObject.setOfflineFlag(newObject.getOfflineFlag());
        return realmObject;
    }

    @Override
    public String toString() {
        // An invalid object is described by a fixed string, so its row is never read.
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("ListObject = [");
        stringBuilder.append("{listId:");
        stringBuilder.append(getListId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{listName:");
        stringBuilder.append(getListName());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{index:");
        stringBuilder.append(getIndex());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{offlineFlag:");
        stringBuilder.append(getOfflineFlag());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // Combines Realm path, table name and row index with the 17/31 scheme, using the same
        // three values as equals, so two proxies of one row hash alike. The long row index is
        // folded to an int by xoring its high and low halves.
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
        // Only the exact proxy class can match, so a plain ListObject is never equal to a proxy.
        if (o == null || getClass() != o.getClass()) return false;
        ListObjectRealmProxy aListObject = (ListObjectRealmProxy)o;
        String realmName = realm.getPath();
        String otherRealmName = aListObject.realm.getPath();
        if (realmName != null ? !realmName.equals(otherRealmName) : otherRealmName != null) return false;
        String tableName = row.getTable().getName();
        String otherTableName = aListObject.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;
        // Equal Realm path, table name and row index mean the same stored row; field values are
        // not compared.
        if (row.getIndex() != aListObject.row.getIndex()) return false;
        return true;
    }

}
