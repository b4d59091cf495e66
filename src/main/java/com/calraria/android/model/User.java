/*
 * Realm-stored user keyed by id; SyncManager names a sender by username, else by phone number.
 */
package com.calraria.android.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class User extends RealmObject {

    @PrimaryKey
    private long id;

    private String username;

    private String phoneNumber;
}
