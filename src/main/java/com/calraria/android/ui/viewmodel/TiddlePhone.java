/*
 * Phone record belonging to a contact, holding raw and corrected numbers. Lombok's @Data adds
 * accessors, equals and hashCode; toString returns only the corrected number.
 */
package com.calraria.android.ui.viewmodel;

import lombok.Data;

@Data
public class TiddlePhone {

    private String id;

    private String contactIdKey;

    private String rawPhoneNumber;

    private String type;

    private String correctedPhoneNumber;

    @Override
    public String toString() {
        return correctedPhoneNumber;
    }
}
