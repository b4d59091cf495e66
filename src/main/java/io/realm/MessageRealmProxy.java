/*
 * Realm's managed form of Message: each getter and setter reads or writes one column of the row it
 * is bound to. initTable creates the class_Message table with its columns, search index and
 * primary key. validateTable checks a stored table against the expected schema and records the
 * column indices into the static fields every accessor uses, so it must run before any accessor.
 * copyOrUpdate, copy and update turn an unmanaged Message into a managed one, inserting a row or
 * overwriting the row with the same id. The three share a cache, so an object reached twice is
 * copied once.
 */
package io.realm;

import com.calraria.android.model.Attachment;
import com.calraria.android.model.Message;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.LinkView;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;
import io.realm.internal.TableOrView;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Backs a Message with one row of the "class_Message" table, through the static column indices
 * that validateTable sets.
 */
public class MessageRealmProxy extends Message implements RealmObjectProxy {

    /**
     * Column indices of the stored table, shared by all instances. They are zero until
     * validateTable sets them, and they follow the stored column order rather than the order in
     * initTable.
     */
    private static long INDEX_ID;
    private static long INDEX_LOCALID;
    private static long INDEX_CHATID;
    private static long INDEX_TEXT;
    private static long INDEX_SENT;
    private static long INDEX_ATTACHMENTS;
    private static long INDEX_SENDERID;
    private static long INDEX_CREATEDAT;

    @Override
    public long getId() {
        // Each accessor first checks that the owning Realm is still usable and on its thread, then
        // goes straight to the bound row.
        realm.checkIfValid();
        return row.getLong(INDEX_ID);
    }

    @Override
    public void setId(long value) {
        realm.checkIfValid();
        // Writing to the row needs an open write transaction on the Realm.
        row.setLong(INDEX_ID, value);
    }

    @Override
    public String getLocalId() {
        realm.checkIfValid();
        return row.getString(INDEX_LOCALID);
    }

    @Override
    public void setLocalId(String value) {
        realm.checkIfValid();
        row.setString(INDEX_LOCALID, value);
    }

    @Override
    public long getChatId() {
        realm.checkIfValid();
        return row.getLong(INDEX_CHATID);
    }

    @Override
    public void setChatId(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_CHATID, value);
    }

    @Override
    public String getText() {
        realm.checkIfValid();
        return row.getString(INDEX_TEXT);
    }

    @Override
    public void setText(String value) {
        realm.checkIfValid();
        row.setString(INDEX_TEXT, value);
    }

    @Override
    public boolean isSent() {
        realm.checkIfValid();
        return row.getBoolean(INDEX_SENT);
    }

    @Override
    public void setSent(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_SENT, value);
    }

    @Override
    public RealmList<Attachment> getAttachments() {
        // Each call wraps the same stored link list in a new RealmList.
        return new RealmList<Attachment>(Attachment.class, row.getLinkList(INDEX_ATTACHMENTS), realm);
    }

    @Override
    public void setAttachments(RealmList<Attachment> value) {
        // A null argument leaves the links untouched. Every element must already be a managed
        // Attachment, because only its row index is stored.
        LinkView links = row.getLinkList(INDEX_ATTACHMENTS);
        if (value != null) {
            // Clearing first makes the setter replace rather than append: setting [a, b] on a
            // message linked to [c] leaves [a, b].
            links.clear();
            for (RealmObject linkedObject : value) {
                links.add(linkedObject.row.getIndex());
            }
        }
    }

    @Override
    public long getSenderId() {
        realm.checkIfValid();
        return row.getLong(INDEX_SENDERID);
    }

    @Override
    public void setSenderId(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_SENDERID, value);
    }

    @Override
    public Date getCreatedAt() {
        realm.checkIfValid();
        return row.getDate(INDEX_CREATEDAT);
    }

    @Override
    public void setCreatedAt(Date value) {
        realm.checkIfValid();
        row.setDate(INDEX_CREATEDAT, value);
    }

    /**
     * Creates the table only when absent. The Attachment table must exist before the link column
     * is added.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        // In a new table this order gives the stored indices: id 0, localId 1, chatId 2, text 3,
        // sent 4, attachments 5, senderId 6, createdAt 7.
        if (!transaction.hasTable("class_Message")) {
            Table table = transaction.getTable("class_Message");
            table.addColumn(ColumnType.INTEGER, "id");
            table.addColumn(ColumnType.STRING, "localId");
            table.addColumn(ColumnType.INTEGER, "chatId");
            table.addColumn(ColumnType.STRING, "text");
            table.addColumn(ColumnType.BOOLEAN, "sent");
            if (!transaction.hasTable("class_Attachment")) {
                // The Attachment table is created on demand, so it does not matter whether Message
                // or Attachment is set up first.
                AttachmentRealmProxy.initTable(transaction);
            }
            table.addColumnLink(ColumnType.LINK_LIST, "attachments", transaction.getTable("class_Attachment"));
            table.addColumn(ColumnType.INTEGER, "senderId");
            table.addColumn(ColumnType.DATE, "createdAt");
            // The search index and the primary key on id are both required by validateTable.
            // copyOrUpdate finds existing rows through this key.
            table.addSearchIndex(table.getColumnIndex("id"));
            table.setPrimaryKey("id");
            return table;
        }
        // An existing table is returned as is, without checking its columns; validateTable does
        // that.
        return transaction.getTable("class_Message");
    }

    /**
     * Throws RealmMigrationNeededException on the first mismatch between the stored table and this
     * class, and records the column indices.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_Message")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The Message class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_Message");
        // Counting first means an extra column fails here even when all eight expected ones exist.
        if (table.getColumnCount() != 8) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 8 but was " + table.getColumnCount());
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        // The name-to-type map of all eight columns lets each check below report the specific
        // field that is missing or mistyped.
        for (long i = 0; i < 8; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Indices are looked up by name, so a stored table with its columns in another order still
        // maps each field correctly.
        INDEX_ID = table.getColumnIndex("id");
        INDEX_LOCALID = table.getColumnIndex("localId");
        INDEX_CHATID = table.getColumnIndex("chatId");
        INDEX_TEXT = table.getColumnIndex("text");
        INDEX_SENT = table.getColumnIndex("sent");
        INDEX_ATTACHMENTS = table.getColumnIndex("attachments");
        INDEX_SENDERID = table.getColumnIndex("senderId");
        INDEX_CREATEDAT = table.getColumnIndex("createdAt");

        // Each field is checked for presence, then type, and the first failure throws with that
        // field's name.
        if (!columnTypes.containsKey("id")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'id'");
        }
        if (columnTypes.get("id") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'id'");
        }
        // The primary key must be exactly the id column; a table keyed on another column, or on
        // none, fails here.
        if (table.getPrimaryKey() != table.getColumnIndex("id")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'id'");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("id"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'id'");
        }
        if (!columnTypes.containsKey("localId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'localId'");
        }
        if (columnTypes.get("localId") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'localId'");
        }
        if (!columnTypes.containsKey("chatId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'chatId'");
        }
        if (columnTypes.get("chatId") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'chatId'");
        }
        if (!columnTypes.containsKey("text")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'text'");
        }
        if (columnTypes.get("text") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'text'");
        }
        if (!columnTypes.containsKey("sent")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'sent'");
        }
        if (columnTypes.get("sent") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'sent'");
        }
        if (!columnTypes.containsKey("attachments")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'attachments'");
        }
        if (columnTypes.get("attachments") != ColumnType.LINK_LIST) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Attachment' for field 'attachments'");
        }
        if (!transaction.hasTable("class_Attachment")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_Attachment' for field 'attachments'");
        }
        Table table_1 = transaction.getTable("class_Attachment");
        // The link column must point at a table with the same schema as class_Attachment.
        if (!table.getLinkTarget(INDEX_ATTACHMENTS).hasSameSchema(table_1)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmList type for field 'attachments': '" + table.getLinkTarget(INDEX_ATTACHMENTS).getName() + "' expected - was '" + table_1.getName() + "'");
        }
        if (!columnTypes.containsKey("senderId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'senderId'");
        }
        if (columnTypes.get("senderId") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'senderId'");
        }
        if (!columnTypes.containsKey("createdAt")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'createdAt'");
        }
        if (columnTypes.get("createdAt") != ColumnType.DATE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Date' for field 'createdAt'");
        }
    }

    /**
     * An object already managed by a Realm with the same path is returned unchanged. With update
     * and a matching id the existing row is overwritten; otherwise a new row is made by copy. The
     * cache maps each source object to its managed proxy.
     */
    public static Message copyOrUpdate(Realm realm, Message object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // Comparing paths rather than Realm instances lets an object from another instance of the
        // same file pass through without a copy.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        Message realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(Message.class);
            long pkColumnIndex = table.getPrimaryKey();
            // Looks up the row whose primary key equals the source id. For id 42 with a stored row
            // holding 42, that row is reused.
            long rowIndex = table.findFirstLong(pkColumnIndex, object.getId());
            if (rowIndex != TableOrView.NO_MATCH) {
                realmObject = new MessageRealmProxy();
                realmObject.realm = realm;
                // The proxy is bound to the existing row by hand instead of through createObject,
                // so no row is added and the key is left as it is.
                realmObject.row = table.getUncheckedRow(rowIndex);
                // The cache entry is made before the fields are written, so a later reference to
                // the same source object in this call reuses this proxy.
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                // No row has that id, so the message is inserted as a new row instead.
                canUpdate = false;
            }
        }

        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        } else {
            // The update flag is passed on so that attachments are handled with the same choice.
            return copy(realm, object, update, cache);
        }
    }

    public static Message copy(Realm realm, Message newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // The row is created with its primary key. Null strings are stored as "" and a null date
        // as Date(0).
        Message realmObject = realm.createObject(Message.class, newObject.getId());
        // Cached before the attachments are copied, so any reference back to this source object
        // during the loop finds this proxy.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        // Writes the id again through the setter, although the row already holds it from
        // createObject.
        realmObject.setId(newObject.getId());
        realmObject.setLocalId(newObject.getLocalId() != null ? newObject.getLocalId() : "");
        realmObject.setChatId(newObject.getChatId());
        realmObject.setText(newObject.getText() != null ? newObject.getText() : "");
        realmObject.setSent(newObject.isSent());
        // A null source list leaves the new row with an empty list.
        RealmList<Attachment> attachmentsList = newObject.getAttachments();
        if (attachmentsList != null) {
            RealmList<Attachment> attachmentsRealmList = realmObject.getAttachments();
            for (int i = 0; i < attachmentsList.size(); i++) {
                Attachment attachmentsItem = attachmentsList.get(i);
                // An attachment already copied in this call, such as one shared by two messages,
                // is linked instead of being copied twice.
                Attachment cachedAttachment = (Attachment) cache.get(attachmentsItem);
                if (cachedAttachment != null) {
                    attachmentsRealmList.add(cachedAttachment);
                } else {
                    // Otherwise the attachment goes to AttachmentRealmProxy.copyOrUpdate with the
                    // caller's update flag, and the managed result is linked.
                    attachmentsRealmList.add(AttachmentRealmProxy.copyOrUpdate(realm, attachmentsItem, update, cache));
                }
            }
        }
        realmObject.setSenderId(newObject.getSenderId());
        realmObject.setCreatedAt(newObject.getCreatedAt() != null ? newObject.getCreatedAt() : new Date(0));
        return realmObject;
    }

    /**
     * Overwrites every field except "id", which already matches. The attachments are cleared
     * first, so a null source list leaves the list empty.
     */
    static Message update(Realm realm, Message realmObject, Message newObject, Map<RealmObject,RealmObjectProxy> cache) {
        realmObject.setLocalId(newObject.getLocalId() != null ? newObject.getLocalId() : "");
        realmObject.setChatId(newObject.getChatId());
        realmObject.setText(newObject.getText() != null ? newObject.getText() : "");
        realmObject.setSent(newObject.isSent());
        RealmList<Attachment> attachmentsList = newObject.getAttachments();
        RealmList<Attachment> attachmentsRealmList = realmObject.getAttachments();
        attachmentsRealmList.clear();
        if (attachmentsList != null) {
            for (int i = 0; i < attachmentsList.size(); i++) {
                Attachment attachmentsItem = attachmentsList.get(i);
                Attachment cachedAttachment = (Attachment) cache.get(attachmentsItem);
                if (cachedAttachment != null) {
                    attachmentsRealmList.add(cachedAttachment);
                } else {
                    // Always passes true for attachments, unlike copy, which forwards the caller's
                    // flag.
                    attachmentsRealmList.add(AttachmentRealmProxy.copyOrUpdate(realm, attachmentsItem, true, cache));
                }
            }
        }
        realmObject.setSenderId(newObject.getSenderId());
        realmObject.setCreatedAt(newObject.getCreatedAt() != null ? newObject.getCreatedAt() : new Date(0));
        return realmObject;
    }
}
