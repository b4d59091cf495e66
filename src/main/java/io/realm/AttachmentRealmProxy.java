/*
 * Binds the Attachment model to a Realm table named class_Attachment with columns id, thumbUrl,
 * data and fileType, where id is the indexed primary key. initTable creates that table when it is
 * absent, and validateTable checks an existing one and stores the column positions in static
 * fields. Every getter and setter reads those fields against the proxy's row, so validation must
 * happen before any field access. The JSON readers and copyOrUpdate either create rows or reuse
 * existing ones by primary key, and they turn null strings into empty strings. Equality and
 * hashing follow the underlying row rather than field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;
import io.realm.internal.TableOrView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AttachmentRealmProxy extends com.calraria.android.model.Attachment
    implements RealmObjectProxy {

    /**
     * Column positions of each field, assigned in validateTable; zero until then.
     */
    private static long INDEX_ID;
    private static long INDEX_THUMBURL;
    private static long INDEX_DATA;
    private static long INDEX_FILETYPE;

    /**
     * Field names in column order, exposed read-only through getFieldNames and used by
     * validateTable to resolve column indices.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("id");
        fieldNames.add("thumbUrl");
        fieldNames.add("data");
        fieldNames.add("fileType");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Map from field name to column position, filled by validateTable; null before it runs.
     */
    private static Map<String, Long> columnIndices;

    @Override
    public long getId() {
        // Checks that the owning Realm is still usable before the row is read; every accessor
        // below follows the same pattern with its own column index.
        realm.checkIfValid();
        return row.getLong(INDEX_ID);
    }

    @Override
    public void setId(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_ID, value);
    }

    @Override
    public String getThumbUrl() {
        realm.checkIfValid();
        return row.getString(INDEX_THUMBURL);
    }

    @Override
    public void setThumbUrl(String value) {
        realm.checkIfValid();
        row.setString(INDEX_THUMBURL, value);
    }

    @Override
    public String getData() {
        realm.checkIfValid();
        return row.getString(INDEX_DATA);
    }

    @Override
    public void setData(String value) {
        realm.checkIfValid();
        row.setString(INDEX_DATA, value);
    }

    @Override
    public String getFileType() {
        realm.checkIfValid();
        return row.getString(INDEX_FILETYPE);
    }

    @Override
    public void setFileType(String value) {
        realm.checkIfValid();
        row.setString(INDEX_FILETYPE, value);
    }

    /**
     * When the table is missing, creates the four columns in this order, adds a search index on id
     * and makes id the primary key. An existing table is returned as is, without checking its
     * columns, which is left to validateTable.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if(!transaction.hasTable("class_Attachment")) {
            Table table = transaction.getTable("class_Attachment");
            table.addColumn(ColumnType.INTEGER, "id");
            table.addColumn(ColumnType.STRING, "thumbUrl");
            table.addColumn(ColumnType.STRING, "data");
            table.addColumn(ColumnType.STRING, "fileType");
            table.addSearchIndex(table.getColumnIndex("id"));
            table.setPrimaryKey("id");
            return table;
        }
        return transaction.getTable("class_Attachment");
    }

    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_Attachment")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The Attachment class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_Attachment");
        // Exactly four columns are required, so an extra or missing column fails here before any
        // names are looked up.
        if (table.getColumnCount() != 4) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 4 but was " + table.getColumnCount());
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        // Map from column name to type for all four columns, used by the type checks below.
        for (long i = 0; i < 4; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        columnIndices = new HashMap<String, Long>();
        for (String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            // A column index of -1 means no column with that name exists.
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type Attachment");
            }
            columnIndices.put(fieldName, index);
        }

        // These cached positions are what the accessors use. They are set before the type checks,
        // so they stay assigned even if a type check then throws.
        INDEX_ID = table.getColumnIndex("id");
        INDEX_THUMBURL = table.getColumnIndex("thumbUrl");
        INDEX_DATA = table.getColumnIndex("data");
        INDEX_FILETYPE = table.getColumnIndex("fileType");


        if (!columnTypes.containsKey("id")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'id'");
        }
        if (columnTypes.get("id") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'id'");
        }
        // The primary key must be on the id column and that column must carry a search index,
        // matching what initTable sets up.
        if (table.getPrimaryKey() != table.getColumnIndex("id")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'id'");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("id"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'id'");
        }
        if (!columnTypes.containsKey("thumbUrl")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'thumbUrl'");
        }
        if (columnTypes.get("thumbUrl") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'thumbUrl'");
        }
        if (!columnTypes.containsKey("data")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'data'");
        }
        if (columnTypes.get("data") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'data'");
        }
        if (!columnTypes.containsKey("fileType")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'fileType'");
        }
        if (columnTypes.get("fileType") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'fileType'");
        }
    }

    public static String getTableName() {
        return "class_Attachment";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    public static Map<String,Long> getColumnIndices() {
        return columnIndices;
    }

    /**
     * With update set and a non-null id in the JSON, reuses the row whose primary key equals that
     * id; otherwise it creates a new row. A key that is present with a null value stores an empty
     * string, and an absent key leaves the field untouched. Example: {"id":5,"data":null} with
     * update set and an existing row 5 sets data to "" and keeps thumbUrl and fileType.
     */
    public static com.calraria.android.model.Attachment createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        com.calraria.android.model.Attachment obj = null;
        if (update) {
            Table table = realm.getTable(com.calraria.android.model.Attachment.class);
            long pkColumnIndex = table.getPrimaryKey();
            if (!json.isNull("id")) {
                long rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("id"));
                if (rowIndex != TableOrView.NO_MATCH) {
                    obj = new AttachmentRealmProxy();
                    obj.realm = realm;
                    obj.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        if (obj == null) {
            // Reached when update is false, when id is null or absent, or when no row has that id.
            obj = realm.createObject(com.calraria.android.model.Attachment.class);
        }
        if (!json.isNull("id")) {
            obj.setId((long) json.getLong("id"));
        }
        if (json.has("thumbUrl")) {
            if (json.isNull("thumbUrl")) {
                obj.setThumbUrl("");
            } else {
                obj.setThumbUrl((String) json.getString("thumbUrl"));
            }
        }
        if (json.has("data")) {
            if (json.isNull("data")) {
                obj.setData("");
            } else {
                obj.setData((String) json.getString("data"));
            }
        }
        if (json.has("fileType")) {
            if (json.isNull("fileType")) {
                obj.setFileType("");
            } else {
                obj.setFileType((String) json.getString("fileType"));
            }
        }
        return obj;
    }

    /**
     * Always creates a new row, with no lookup by primary key, and fills it as the stream is read.
     */
    public static com.calraria.android.model.Attachment createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        com.calraria.android.model.Attachment obj = realm.createObject(com.calraria.android.model.Attachment.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // A null id fails this test and falls through to the final branch, which skips it, so
            // id keeps whatever createObject set.
            if (name.equals("id") && reader.peek() != JsonToken.NULL) {
                obj.setId((long) reader.nextLong());
            } else if (name.equals("thumbUrl")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setThumbUrl("");
                    // The null token still has to be consumed so the reader moves on to the next
                    // name.
                    reader.skipValue();
                } else {
                    obj.setThumbUrl((String) reader.nextString());
                }
            } else if (name.equals("data")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setData("");
                    reader.skipValue();
                } else {
                    obj.setData((String) reader.nextString());
                }
            } else if (name.equals("fileType")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setFileType("");
                    reader.skipValue();
                } else {
                    obj.setFileType((String) reader.nextString());
                }
            } else {
                // Keys that do not belong to Attachment are skipped.
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    /**
     * An object already managed by a Realm with the same path is returned unchanged. Otherwise,
     * with update set, the row whose primary key equals the object's id receives the object's
     * other fields. With update unset, or when no such row exists, copy inserts a new row. cache
     * maps each source object to the managed proxy that now stands for it.
     */
    public static com.calraria.android.model.Attachment copyOrUpdate(Realm realm, com.calraria.android.model.Attachment object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        com.calraria.android.model.Attachment realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(com.calraria.android.model.Attachment.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = table.findFirstLong(pkColumnIndex, object.getId());
            if (rowIndex != TableOrView.NO_MATCH) {
                realmObject = new AttachmentRealmProxy();
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                // No existing row was found, so the object is inserted as a copy.
                canUpdate = false;
            }
        }

        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    public static com.calraria.android.model.Attachment copy(Realm realm, com.calraria.android.model.Attachment newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // Creates the row with its primary key value and registers it in cache before the fields
        // are written; null strings become empty strings.
        com.calraria.android.model.Attachment realmObject = realm.createObject(com.calraria.android.model.Attachment.class, newObject.getId());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setId(newObject.getId());
        realmObject.setThumbUrl(newObject.getThumbUrl() != null ? newObject.getThumbUrl() : "");
        realmObject.setData(newObject.getData() != null ? newObject.getData() : "");
        realmObject.setFileType(newObject.getFileType() != null ? newObject.getFileType() : "");
        return realmObject;
    }

    /**
     * Overwrites only the three non-key fields; id is left as is because the row was found by it.
     */
    static com.calraria.android.model.Attachment update(Realm realm, com.calraria.android.model.Attachment realmObject, com.calraria.android.model.Attachment newObject, Map<RealmObject,RealmObjectProxy> cache) {
        realmObject.setThumbUrl(newObject.getThumbUrl() != null ? newObject.getThumbUrl() : "");
        realmObject.setData(newObject.getData() != null ? newObject.getData() : "");
        realmObject.setFileType(newObject.getFileType() != null ? newObject.getFileType() : "");
        return realmObject;
    }

    @Override
    public String toString() {
        // When isValid is false, returns fixed text instead of reading the fields.
        if (!isValid()) {
            return "Invalid object";
        }
        // Output shape: Attachment = [{id:1},{thumbUrl:...},{data:...},{fileType:...}].
        StringBuilder stringBuilder = new StringBuilder("Attachment = [");
        stringBuilder.append("{id:");
        stringBuilder.append(getId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{thumbUrl:");
        stringBuilder.append(getThumbUrl());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{data:");
        stringBuilder.append(getData());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fileType:");
        stringBuilder.append(getFileType());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // The hash combines the Realm path, table name and row index, the same values equals
        // compares, so proxies of one row hash alike. The index is folded to an int by XOR of its
        // high and low 32 bits.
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
        // Only another AttachmentRealmProxy can be equal, and only when it points at the same row
        // of the same table in a Realm at the same path; field values are not compared.
        if (o == null || getClass() != o.getClass()) return false;

        AttachmentRealmProxy aAttachment = (AttachmentRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aAttachment.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aAttachment.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.getIndex() != aAttachment.row.getIndex()) return false;

        return true;
    }

}
