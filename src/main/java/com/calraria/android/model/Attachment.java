/*
 * Realm-stored attachment keyed by id; Lombok adds a getter and setter for every field.
 */
package com.calraria.android.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import lombok.Getter;
import lombok.Setter;

/**
 * An uploaded file or a location. fileType is "image", "video", "document" or "location"; data
 * holds the file's URL, or the location as JSON.
 */
@Getter
@Setter
public class Attachment extends RealmObject {

    /**
     * Primary key, so no two stored attachments share an id.
     */
    @PrimaryKey
    private long id;

    private String thumbUrl;

    private String data;

    private String fileType;
}
