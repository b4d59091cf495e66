/*
 * Realm-stored chat keyed by id, with its participants, creator and read and last-message dates;
 * SyncManager sends lastReadAt and lastMessageAt to the server, and ChatListFragment sorts chats
 * by lastMessageAt.
 */
package com.calraria.android.model;

import java.util.Date;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import lombok.Getter;
import lombok.Setter;

/**
 * chatType is "pair" or "group" (see RealmUtils).
 */
@Getter
@Setter
public class Chat extends RealmObject {

    @PrimaryKey
    private long id;

    private String chatName;

    private RealmList<User> participants;

    private User creator;

    private Date lastReadAt;

    private Date receiverLastReadAt;

    private Date lastMessageAt;

    private String chatType;

    /**
     * The messages the server sends with the chat; not stored.
     */
    @Ignore
    private RealmList<Message> messages;
}
