/*
 * Maps a User's three fields (id, username, phoneNumber) onto one row of a Realm table, with every
 * getter and setter reading or writing that row by a static column index. initTable builds the
 * table when it is absent, and validateTable checks a stored table against this class and fills in
 * those indices, so it has to run before any accessor is used. New or updated objects come from
 * three places: a JSONObject, a streaming JsonReader, or an unmanaged User copied in. When asked
 * to update, the JSON and copy paths look up an existing row by the id primary key and reuse it;
 * otherwise they create a row.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.calraria.android.model.User;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;
import io.realm.internal.TableOrView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Backs a User with one row of the "class_User" table, through the static column indices that
 * validateTable sets.
 */
public class UserRealmProxy extends User implements RealmObjectProxy {

    /**
     * Set only by validateTable, by looking up each column's name, so the accessors follow the
     * stored column order rather than the order in which initTable adds the columns.
     */
    private static long INDEX_ID;
    private static long INDEX_USERNAME;
    private static long INDEX_PHONENUMBER;

    @Override
    public long getId() {
        // Every accessor runs realm.checkIfValid before it touches the row, and then uses the
        // static index for its field.
        realm.checkIfValid();
        return row.getLong(INDEX_ID);
    }

    @Override
    public void setId(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_ID, value);
    }

    @Override
    public String getUsername() {
        realm.checkIfValid();
        return row.getString(INDEX_USERNAME);
    }

    @Override
    public void setUsername(String value) {
        realm.checkIfValid();
        row.setString(INDEX_USERNAME, value);
    }

    @Override
    public String getPhoneNumber() {
        realm.checkIfValid();
        return row.getString(INDEX_PHONENUMBER);
    }

    @Override
    public void setPhoneNumber(String value) {
        realm.checkIfValid();
        row.setString(INDEX_PHONENUMBER, value);
    }

    /**
     * Creates the table only when absent. An existing table is returned as is; validateTable
     * checks it.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_User")) {
            Table table = transaction.getTable("class_User");
            table.addColumn(ColumnType.INTEGER, "id");
            table.addColumn(ColumnType.STRING, "username");
            table.addColumn(ColumnType.STRING, "phoneNumber");
            // The id column gets a search index and is then made the primary key; validateTable
            // requires both, so a table created here passes its checks.
            table.addSearchIndex(table.getColumnIndex("id"));
            table.setPrimaryKey("id");
            return table;
        }
        return transaction.getTable("class_User");
    }

    /**
     * Throws RealmMigrationNeededException on the first mismatch between the stored table and this
     * class, and records the column indices.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_User")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The User class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_User");
        // The count is checked before any names, so a table with a fourth column fails here even
        // when the three expected columns are all present.
        if (table.getColumnCount() != 3) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 3 but was " + table.getColumnCount());
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        // The fixed bound of 3 is valid only because the check above has already matched the
        // column count.
        for (long i = 0; i < 3; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Indices are looked up by name, so they are correct whatever the stored column order;
        // they are recorded before the per-field checks below run.
        INDEX_ID = table.getColumnIndex("id");
        INDEX_USERNAME = table.getColumnIndex("username");
        INDEX_PHONENUMBER = table.getColumnIndex("phoneNumber");

        if (!columnTypes.containsKey("id")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'id'");
        }
        if (columnTypes.get("id") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'id'");
        }
        // getPrimaryKey returns a column index, so this check passes only when that index is the
        // index of id.
        if (table.getPrimaryKey() != table.getColumnIndex("id")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'id'");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("id"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'id'");
        }
        if (!columnTypes.containsKey("username")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'username'");
        }
        if (columnTypes.get("username") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'username'");
        }
        if (!columnTypes.containsKey("phoneNumber")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'phoneNumber'");
        }
        if (columnTypes.get("phoneNumber") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'phoneNumber'");
        }
    }

    /**
     * With update, a row whose id matches is reused; otherwise a new object is created. A JSON
     * null on a string field stores "", and an absent key leaves the field untouched.
     */
    public static User createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        User obj = null;
        if (update) {
            Table table = realm.getTable(User.class);
            long pkColumnIndex = table.getPrimaryKey();
            // org.json's isNull is true both for a missing key and for a JSON null, so either one
            // skips the lookup and leads to a newly created object.
            if (!json.isNull("id")) {
                long rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("id"));
                if (rowIndex != TableOrView.NO_MATCH) {
                    obj = new UserRealmProxy();
                    obj.realm = realm;
                    obj.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        if (obj == null) {
            obj = realm.createObject(User.class);
        }
        // On a reused row the same id is written back. For example, with update and {"id":5}
        // matching a stored row, that row keeps id 5 and only the fields present in the JSON
        // change.
        if (!json.isNull("id")) {
            obj.setId((long) json.getLong("id"));
        }
        if (json.has("username")) {
            if (json.isNull("username")) {
                obj.setUsername("");
            } else {
                obj.setUsername((String) json.getString("username"));
            }
        }
        if (json.has("phoneNumber")) {
            if (json.isNull("phoneNumber")) {
                obj.setPhoneNumber("");
            } else {
                obj.setPhoneNumber((String) json.getString("phoneNumber"));
            }
        }
        return obj;
    }

    /**
     * Always creates a new object with no update lookup. Unknown keys are skipped, and a null id
     * falls through to the final skip.
     */
    public static User createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        User obj = realm.createObject(User.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // A null id does not take this branch and falls through to the final skipValue, so the
            // created object keeps whatever id it started with.
            if (name.equals("id") && reader.peek() != JsonToken.NULL) {
                obj.setId((long) reader.nextLong());
            } else if (name.equals("username")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setUsername("");
                    // skipValue consumes the null token; without it the next nextName call would
                    // land on a value instead of a name.
                    reader.skipValue();
                } else {
                    obj.setUsername((String) reader.nextString());
                }
            } else if (name.equals("phoneNumber")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setPhoneNumber("");
                    reader.skipValue();
                } else {
                    obj.setPhoneNumber((String) reader.nextString());
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    /**
     * An object already managed by a Realm with the same path is returned unchanged. With update
     * and a matching id the existing row is overwritten; otherwise a new row is made by copy.
     */
    public static User copyOrUpdate(Realm realm, User object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // Managed in the same Realm is decided by comparing file paths; a null realm marks an
        // unmanaged object, which always goes on to the lookup or the copy.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        User realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(User.class);
            long pkColumnIndex = table.getPrimaryKey();
            // The lookup uses the unmanaged object's id; if nothing matches, canUpdate drops to
            // false and the object is copied into a new row.
            long rowIndex = table.findFirstLong(pkColumnIndex, object.getId());
            if (rowIndex != TableOrView.NO_MATCH) {
                realmObject = new UserRealmProxy();
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // The cache maps the source object to the proxy that stands for it in this Realm.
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

    public static User copy(Realm realm, User newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // The row is created with its primary key; null strings are stored as "".
        User realmObject = realm.createObject(User.class, newObject.getId());
        // The new proxy goes into the cache before its fields are filled.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setId(newObject.getId());
        realmObject.setUsername(newObject.getUsername() != null ? newObject.getUsername() : "");
        realmObject.setPhoneNumber(newObject.getPhoneNumber() != null ? newObject.getPhoneNumber() : "");
        return realmObject;
    }

    /**
     * id is not written, since the row was found by that id.
     */
    static User update(Realm realm, User realmObject, User newObject, Map<RealmObject,RealmObjectProxy> cache) {
        // Null strings become "", the same as in copy, so an update never stores null in these
        // columns.
        realmObject.setUsername(newObject.getUsername() != null ? newObject.getUsername() : "");
        realmObject.setPhoneNumber(newObject.getPhoneNumber() != null ? newObject.getPhoneNumber() : "");
        return realmObject;
    }
}
