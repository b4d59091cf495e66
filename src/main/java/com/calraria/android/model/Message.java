/*
 * Realm-stored chat message keyed by id; chatId links it to its chat, and SyncManager overwrites
 * chatId from the enclosing chat when it stores synced messages.
 */
package com.calraria.android.model;

import java.util.Date;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import lombok.Getter;
import lombok.Setter;

/**
 * localId is set by the sending device, so its unsent copy can be matched to the server's answer.
 */
@Getter
@Setter
public class Message extends RealmObject {

    @PrimaryKey
    private long id;

    private String localId;

    private long chatId;

    private String text;

    private boolean sent;

    private RealmList<Attachment> attachments;

    private long senderId;

    private Date createdAt;
}
