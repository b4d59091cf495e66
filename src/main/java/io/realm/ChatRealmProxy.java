/*
 * Backs the Chat model with a row in the class_Chat table of a Realm database. Every getter and
 * setter reads or writes one column of the bound row, using column positions held in static
 * fields. initTable creates the table, and the User table it links to, when they are missing.
 * validateTable checks an existing table and fills the static index fields; until it runs those
 * fields stay 0. The JSON readers, copy, copyOrUpdate and update turn JSON or an unmanaged Chat
 * into a managed row, and share a cache so each source object is copied once.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.calraria.android.model.Chat;
import com.calraria.android.model.User;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.LinkView;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;
import io.realm.internal.TableOrView;
import io.realm.internal.android.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends Chat so it can be handed out wherever a Chat is expected, with each accessor going to
 * the row instead of Java fields. The inherited realm and row fields must be set before any
 * accessor runs; copy paths set them or get them from realm.createObject.
 */
public class ChatRealmProxy extends Chat implements RealmObjectProxy {

    /**
     * Column positions in class_Chat, shared by every proxy. validateTable reads them from the
     * live table, so they follow the stored column order rather than the order of declaration
     * here.
     */
    private static long INDEX_ID;
    private static long INDEX_CHATNAME;
    private static long INDEX_PARTICIPANTS;
    private static long INDEX_CREATOR;
    private static long INDEX_LASTREADAT;
    private static long INDEX_RECEIVERLASTREADAT;
    private static long INDEX_LASTMESSAGEAT;
    private static long INDEX_CHATTYPE;
    /**
     * Field names in declaration order. validateTable walks this list to require each column and
     * to build columnIndices; wrapping it as unmodifiable stops callers of getFieldNames from
     * changing it.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("id");
        fieldNames.add("chatName");
        fieldNames.add("participants");
        fieldNames.add("creator");
        fieldNames.add("lastReadAt");
        fieldNames.add("receiverLastReadAt");
        fieldNames.add("lastMessageAt");
        fieldNames.add("chatType");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Maps field name to column position. It is null until validateTable runs, and each run
     * replaces it with a new map.
     */
    private static Map<String, Long> columnIndices;

    @Override
    public long getId() {
        // Lets the Realm reject the call before the row is read; each scalar getter and setter
        // starts with this check.
        realm.checkIfValid();
        return row.getLong(INDEX_ID);
    }

    @Override
    public void setId(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_ID, value);
    }

    @Override
    public String getChatName() {
        realm.checkIfValid();
        return row.getString(INDEX_CHATNAME);
    }

    @Override
    public void setChatName(String value) {
        realm.checkIfValid();
        row.setString(INDEX_CHATNAME, value);
    }

    @Override
    public RealmList<User> getParticipants() {
        // Wraps the row's live link list in a new RealmList on each call, so clear and add on the
        // result change the stored links directly, as createOrUpdateUsingJsonObject relies on.
        return new RealmList<User>(User.class, row.getLinkList(INDEX_PARTICIPANTS), realm);
    }

    @Override
    public void setParticipants(RealmList<User> value) {
        // Replaces all links with the row indices of the given objects, so each element must
        // already be a managed User row. A null argument leaves the existing links as they are,
        // while an empty list clears them.
        LinkView links = row.getLinkList(INDEX_PARTICIPANTS);
        if (value != null) {
            links.clear();
            for (RealmObject linkedObject : value) {
                links.add(linkedObject.row.getIndex());
            }
        }
    }

    @Override
    public User getCreator() {
        // A null link gives null; otherwise the stored row index is turned back into a User
        // through realm.get.
        return row.isNullLink(INDEX_CREATOR) ? null : realm.get(User.class, row.getLink(INDEX_CREATOR));
    }

    @Override
    public void setCreator(User value) {
        // Null clears the link column instead of storing a row index.
        if (value == null) {
            row.nullifyLink(INDEX_CREATOR);
            return;
        }
        // Only the row index is stored, so value has to be a managed User in this Realm.
        row.setLink(INDEX_CREATOR, value.row.getIndex());
    }

    @Override
    public Date getLastReadAt() {
        realm.checkIfValid();
        return row.getDate(INDEX_LASTREADAT);
    }

    @Override
    public void setLastReadAt(Date value) {
        realm.checkIfValid();
        row.setDate(INDEX_LASTREADAT, value);
    }

    @Override
    public Date getReceiverLastReadAt() {
        realm.checkIfValid();
        return row.getDate(INDEX_RECEIVERLASTREADAT);
    }

    @Override
    public void setReceiverLastReadAt(Date value) {
        realm.checkIfValid();
        row.setDate(INDEX_RECEIVERLASTREADAT, value);
    }

    @Override
    public Date getLastMessageAt() {
        realm.checkIfValid();
        return row.getDate(INDEX_LASTMESSAGEAT);
    }

    @Override
    public void setLastMessageAt(Date value) {
        realm.checkIfValid();
        row.setDate(INDEX_LASTMESSAGEAT, value);
    }

    @Override
    public String getChatType() {
        realm.checkIfValid();
        return row.getString(INDEX_CHATTYPE);
    }

    @Override
    public void setChatType(String value) {
        realm.checkIfValid();
        row.setString(INDEX_CHATTYPE, value);
    }

    /**
     * Creates class_Chat with its eight columns when it is absent, and otherwise returns the
     * stored table without checking it. addColumnLink needs the target table, so the User table is
     * created first when missing. id gets a search index and becomes the primary key, which the
     * update paths use for their findFirstLong lookups.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_Chat")) {
            Table table = transaction.getTable("class_Chat");
            table.addColumn(ColumnType.INTEGER, "id");
            table.addColumn(ColumnType.STRING, "chatName");
            if (!transaction.hasTable("class_User")) {
                UserRealmProxy.initTable(transaction);
            }
            table.addColumnLink(ColumnType.LINK_LIST, "participants", transaction.getTable("class_User"));
            if (!transaction.hasTable("class_User")) {
                UserRealmProxy.initTable(transaction);
            }
            table.addColumnLink(ColumnType.LINK, "creator", transaction.getTable("class_User"));
            table.addColumn(ColumnType.DATE, "lastReadAt");
            table.addColumn(ColumnType.DATE, "receiverLastReadAt");
            table.addColumn(ColumnType.DATE, "lastMessageAt");
            table.addColumn(ColumnType.STRING, "chatType");
            table.addSearchIndex(table.getColumnIndex("id"));
            table.setPrimaryKey("id");
            return table;
        }
        return transaction.getTable("class_Chat");
    }

    /**
     * Compares a stored class_Chat with this class and throws RealmMigrationNeededException,
     * carrying the file path, at the first mismatch. The column count must be exactly 8, so an
     * extra column fails as well as a missing one.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_Chat")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The Chat class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_Chat");
        long columnCount = table.getColumnCount();
        if (columnCount != 8) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 8 but was " + columnCount);
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        // Collects each column's type by name, so later checks can ask by field name whatever the
        // column order.
        for (long i = 0; i < 8; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Each field must resolve to a column; getColumnIndex returns -1 when none has that name.
        // The map and the INDEX_ fields are assigned before the type checks, so they are already
        // set when a later check throws.
        columnIndices = new HashMap<String, Long>();
        for (String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type Chat");
            }
            columnIndices.put(fieldName, index);
        }

        INDEX_ID = table.getColumnIndex("id");
        INDEX_CHATNAME = table.getColumnIndex("chatName");
        INDEX_PARTICIPANTS = table.getColumnIndex("participants");
        INDEX_CREATOR = table.getColumnIndex("creator");
        INDEX_LASTREADAT = table.getColumnIndex("lastReadAt");
        INDEX_RECEIVERLASTREADAT = table.getColumnIndex("receiverLastReadAt");
        INDEX_LASTMESSAGEAT = table.getColumnIndex("lastMessageAt");
        INDEX_CHATTYPE = table.getColumnIndex("chatType");

        // Each field is checked for presence and then for type. id also has to be the primary key
        // and carry a search index, matching what initTable builds.
        if (!columnTypes.containsKey("id")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'id'");
        }
        if (columnTypes.get("id") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'id'");
        }
        if (table.getPrimaryKey() != table.getColumnIndex("id")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'id'");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("id"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'id'");
        }
        if (!columnTypes.containsKey("chatName")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'chatName'");
        }
        if (columnTypes.get("chatName") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'chatName'");
        }
        if (!columnTypes.containsKey("participants")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'participants'");
        }
        if (columnTypes.get("participants") != ColumnType.LINK_LIST) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'User' for field 'participants'");
        }
        if (!transaction.hasTable("class_User")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_User' for field 'participants'");
        }
        Table table_1 = transaction.getTable("class_User");
        // The link column's target table must have the same schema as the current class_User
        // table, not merely the same name.
        if (!table.getLinkTarget(INDEX_PARTICIPANTS).hasSameSchema(table_1)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmList type for field 'participants': '" + table.getLinkTarget(INDEX_PARTICIPANTS).getName() + "' expected - was '" + table_1.getName() + "'");
        }
        if (!columnTypes.containsKey("creator")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'creator'");
        }
        if (columnTypes.get("creator") != ColumnType.LINK) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'User' for field 'creator'");
        }
        if (!transaction.hasTable("class_User")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_User' for field 'creator'");
        }
        Table table_2 = transaction.getTable("class_User");
        if (!table.getLinkTarget(INDEX_CREATOR).hasSameSchema(table_2)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'creator': '" + table.getLinkTarget(INDEX_CREATOR).getName() + "' expected - was '" + table_2.getName() + "'");
        }
        if (!columnTypes.containsKey("lastReadAt")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'lastReadAt'");
        }
        if (columnTypes.get("lastReadAt") != ColumnType.DATE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Date' for field 'lastReadAt'");
        }
        if (!columnTypes.containsKey("receiverLastReadAt")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'receiverLastReadAt'");
        }
        if (columnTypes.get("receiverLastReadAt") != ColumnType.DATE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Date' for field 'receiverLastReadAt'");
        }
        if (!columnTypes.containsKey("lastMessageAt")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'lastMessageAt'");
        }
        if (columnTypes.get("lastMessageAt") != ColumnType.DATE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Date' for field 'lastMessageAt'");
        }
        if (!columnTypes.containsKey("chatType")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'chatType'");
        }
        if (columnTypes.get("chatType") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'chatType'");
        }
    }

    public static String getTableName() {
        return "class_Chat";
    }

    /**
     * Returns the shared unmodifiable list, in the same order as the columns initTable adds.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Null until validateTable has run at least once.
     */
    public static Map<String,Long> getColumnIndices() {
        return columnIndices;
    }

    /**
     * Fills a Chat from a JSONObject. With update set and an id matching an existing row, that row
     * is rewritten; otherwise a new row is created. org.json's isNull is also true for an absent
     * key, so absent and null values leave a column untouched, except chatName and chatType, where
     * an explicit null is stored as "". Nested Users go through UserRealmProxy with the same
     * update flag.
     */
    @SuppressWarnings("cast")
    public static Chat createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        Chat obj = null;
        if (update) {
            Table table = realm.getTable(Chat.class);
            long pkColumnIndex = table.getPrimaryKey();
            // An absent or null id skips the lookup, so a new object is created even in update
            // mode.
            if (!json.isNull("id")) {
                long rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("id"));
                if (rowIndex != TableOrView.NO_MATCH) {
                    obj = new ChatRealmProxy();
                    obj.realm = realm;
                    // The proxy is bound straight to the found row; later setters overwrite that
                    // row in place.
                    obj.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        if (obj == null) {
            obj = (Chat)realm.createObject(Chat.class);
        }
        if (!json.isNull("id")) {
            // On a row found by its id this writes back the same value it was looked up by.
            obj.setId((long) json.getLong("id"));
        }
        if (json.has("chatName")) {
            if (json.isNull("chatName")) {
                obj.setChatName("");
            } else {
                obj.setChatName((String) json.getString("chatName"));
            }
        }
        // Existing links are cleared first, so for "participants":[{...},{...}] the chat ends with
        // exactly the two Users made from those elements, in array order.
        if (!json.isNull("participants")) {
            obj.getParticipants().clear();
            JSONArray array = json.getJSONArray("participants");
            for (int i = 0; i < array.length(); i++) {
                User item = UserRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                obj.getParticipants().add(item);
            }
        }
        if (!json.isNull("creator")) {
            User creatorObj = UserRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("creator"), update);
            obj.setCreator(creatorObj);
        }
        if (!json.isNull("lastReadAt")) {
            // A string goes through JsonUtils.stringToDate; any other value is read as epoch
            // milliseconds, e.g. 1000 gives a Date one second after the epoch.
            Object timestamp = json.get("lastReadAt");
            if (timestamp instanceof String) {
                obj.setLastReadAt(JsonUtils.stringToDate((String) timestamp));
            } else {
                obj.setLastReadAt(new Date(json.getLong("lastReadAt")));
            }
        }
        if (!json.isNull("receiverLastReadAt")) {
            Object timestamp = json.get("receiverLastReadAt");
            if (timestamp instanceof String) {
                obj.setReceiverLastReadAt(JsonUtils.stringToDate((String) timestamp));
            } else {
                obj.setReceiverLastReadAt(new Date(json.getLong("receiverLastReadAt")));
            }
        }
        if (!json.isNull("lastMessageAt")) {
            Object timestamp = json.get("lastMessageAt");
            if (timestamp instanceof String) {
                obj.setLastMessageAt(JsonUtils.stringToDate((String) timestamp));
            } else {
                obj.setLastMessageAt(new Date(json.getLong("lastMessageAt")));
            }
        }
        if (json.has("chatType")) {
            if (json.isNull("chatType")) {
                obj.setChatType("");
            } else {
                obj.setChatType((String) json.getString("chatType"));
            }
        }
        return obj;
    }

    /**
     * Always creates a new row without any primary-key lookup, then reads the object key by key. A
     * null on a key other than chatName or chatType fails its branch condition and falls through
     * to the final skipValue, which keeps the reader positioned on the next name.
     */
    public static Chat createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        Chat obj = realm.createObject(Chat.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("id") && reader.peek() != JsonToken.NULL) {
                obj.setId((long) reader.nextLong());
            } else if (name.equals("chatName")) {
                // The null token still has to be consumed; skipValue does that after "" is stored.
                if (reader.peek() == JsonToken.NULL) {
                    obj.setChatName("");
                    reader.skipValue();
                } else {
                    obj.setChatName((String) reader.nextString());
                }
            } else if (name.equals("participants") && reader.peek() != JsonToken.NULL) {
                // Elements are appended to the new row's list, each read as a nested User object
                // from the same reader.
                reader.beginArray();
                while (reader.hasNext()) {
                    User item = UserRealmProxy.createUsingJsonStream(realm, reader);
                    obj.getParticipants().add(item);
                }
                reader.endArray();
            } else if (name.equals("creator") && reader.peek() != JsonToken.NULL) {
                User creatorObj = UserRealmProxy.createUsingJsonStream(realm, reader);
                obj.setCreator(creatorObj);
            } else if (name.equals("lastReadAt") && reader.peek() != JsonToken.NULL) {
                // Numbers are epoch milliseconds; only values of 0 or more are stored, so -5 is
                // read and dropped, leaving the column at its default, while 0 stores the epoch
                // itself.
                if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        obj.setLastReadAt(new Date(timestamp));
                    }
                } else {
                    obj.setLastReadAt(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("receiverLastReadAt") && reader.peek() != JsonToken.NULL) {
                if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        obj.setReceiverLastReadAt(new Date(timestamp));
                    }
                } else {
                    obj.setReceiverLastReadAt(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("lastMessageAt") && reader.peek() != JsonToken.NULL) {
                if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        obj.setLastMessageAt(new Date(timestamp));
                    }
                } else {
                    obj.setLastMessageAt(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("chatType")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setChatType("");
                    reader.skipValue();
                } else {
                    obj.setChatType((String) reader.nextString());
                }
            } else {
                // Consumes the whole value, including a nested object or array, for keys this
                // class does not map.
                reader.skipValue();
            }
        }
        // Must match the beginObject above so the caller's reader is left after this object.
        reader.endObject();
        return obj;
    }

    /**
     * An object already bound to a Realm with the same path is returned unchanged. With update
     * set, the id is looked up: a hit binds a proxy to that row, caches it against the source and
     * overwrites it through update; a miss falls back to copy with update still true, so nested
     * Users may still update. For example, update with id 7 absent creates row 7.
     */
    public static Chat copyOrUpdate(Realm realm, Chat object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        Chat realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(Chat.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = table.findFirstLong(pkColumnIndex, object.getId());
            if (rowIndex != TableOrView.NO_MATCH) {
                realmObject = new ChatRealmProxy();
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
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
     * Creates a row under the source's primary key and caches it before copying links, so a nested
     * copy that reaches this source again gets the new row instead of another copy. Null strings
     * become "" and null dates become Date(0), the epoch; a null list or creator leaves the link
     * empty.
     */
    public static Chat copy(Realm realm, Chat newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        Chat realmObject = realm.createObject(Chat.class, newObject.getId());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setId(newObject.getId());
        realmObject.setChatName(newObject.getChatName() != null ? newObject.getChatName() : "");
        RealmList<User> participantsList = newObject.getParticipants();
        if (participantsList != null) {
            RealmList<User> participantsRealmList = realmObject.getParticipants();
            for (int i = 0; i < participantsList.size(); i++) {
                User participantsItem = participantsList.get(i);
                // The cache is keyed by the source object, so a User appearing in several places
                // is copied once and every link points at the same row.
                User cachedParticipant = (User) cache.get(participantsItem);
                if (cachedParticipant != null) {
                    participantsRealmList.add(cachedParticipant);
                } else {
                    participantsRealmList.add(UserRealmProxy.copyOrUpdate(realm, participantsList.get(i), update, cache));
                }
            }
        }
        User creatorObj = newObject.getCreator();
        if (creatorObj != null) {
            User cachedCreator = (User) cache.get(creatorObj);
            if (cachedCreator != null) {
                realmObject.setCreator(cachedCreator);
            } else {
                realmObject.setCreator(UserRealmProxy.copyOrUpdate(realm, creatorObj, update, cache));
            }
        }
        realmObject.setLastReadAt(newObject.getLastReadAt() != null ? newObject.getLastReadAt() : new Date(0));
        realmObject.setReceiverLastReadAt(newObject.getReceiverLastReadAt() != null ? newObject.getReceiverLastReadAt() : new Date(0));
        realmObject.setLastMessageAt(newObject.getLastMessageAt() != null ? newObject.getLastMessageAt() : new Date(0));
        realmObject.setChatType(newObject.getChatType() != null ? newObject.getChatType() : "");
        return realmObject;
    }

    /**
     * Overwrites every field except id on an existing row from newObject. Unlike copy,
     * participants are always cleared first and a null creator clears the link, so a null list or
     * creator empties the stored links. Nested Users go through copyOrUpdate with update set to
     * true.
     */
    static Chat update(Realm realm, Chat realmObject, Chat newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setChatName(newObject.getChatName() != null ? newObject.getChatName() : "");
        RealmList<User> participantsList = newObject.getParticipants();
        RealmList<User> participantsRealmList = realmObject.getParticipants();
        participantsRealmList.clear();
        if (participantsList != null) {
            for (int i = 0; i < participantsList.size(); i++) {
                User participantsItem = participantsList.get(i);
                User cachedParticipant = (User) cache.get(participantsItem);
                if (cachedParticipant != null) {
                    participantsRealmList.add(cachedParticipant);
                } else {
                    participantsRealmList.add(UserRealmProxy.copyOrUpdate(realm, participantsList.get(i), true, cache));
                }
            }
        }
        User creatorObj = newObject.getCreator();
        if (creatorObj != null) {
            User cachedCreator = (User) cache.get(creatorObj);
            if (cachedCreator != null) {
                realmObject.setCreator(cachedCreator);
            } else {
                realmObject.setCreator(UserRealmProxy.copyOrUpdate(realm, creatorObj, true, cache));
            }
        } else {
            realmObject.setCreator(null);
        }
        realmObject.setLastReadAt(newObject.getLastReadAt() != null ? newObject.getLastReadAt() : new Date(0));
        realmObject.setReceiverLastReadAt(newObject.getReceiverLastReadAt() != null ? newObject.getReceiverLastReadAt() : new Date(0));
        realmObject.setLastMessageAt(newObject.getLastMessageAt() != null ? newObject.getLastMessageAt() : new Date(0));
        realmObject.setChatType(newObject.getChatType() != null ? newObject.getChatType() : "");
        return realmObject;
    }

    @Override
    public String toString() {
        // An invalid object is reported by that text alone, before any accessor can reach its row.
        if (!isValid()) { return "Invalid object"; }
        StringBuilder stringBuilder = new StringBuilder("Chat = [");
            stringBuilder.append("{id:");
            stringBuilder.append(getId());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{chatName:");
            stringBuilder.append(getChatName());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{participants:");
            // Linked Users are summarized, the list by its size and creator as "User" or "null",
            // so nested objects are never expanded.
            stringBuilder.append("RealmList<User>[").append(getParticipants().size()).append("]");
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{creator:");
            stringBuilder.append(getCreator() != null ? "User" : "null");
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{lastReadAt:");
            stringBuilder.append(getLastReadAt());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{receiverLastReadAt:");
            stringBuilder.append(getReceiverLastReadAt());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{lastMessageAt:");
            stringBuilder.append(getLastMessageAt());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{chatType:");
            stringBuilder.append(getChatType());
            stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Combines the same three values equals compares, the Realm path, table name and row index, so
     * proxies of one row hash alike.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into an int; for an index under 2^32 the high half is zero, so
        // row 5 adds exactly 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when bound to the same row of the same table in the same Realm file,
     * whatever their field values. The class check means a plain Chat never equals a proxy.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChatRealmProxy aChat = (ChatRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aChat.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aChat.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.getIndex() != aChat.row.getIndex()) return false;

        return true;
    }

}
