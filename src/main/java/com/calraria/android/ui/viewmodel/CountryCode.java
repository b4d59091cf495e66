/*
 * Immutable country entry made of a name, a dial code and a country code. Lombok's @Data supplies
 * getters, equals and hashCode over all three fields. toString returns only the name, and sorting
 * orders entries by name.
 */
package com.calraria.android.ui.viewmodel;

import android.support.annotation.NonNull;

import lombok.Data;

@Data
public class CountryCode implements Comparable<CountryCode> {
    private final String countryName;
    private final String dialCode;
    private final String countryCode;

    public CountryCode(String countryName, String dialCode, String countryCode) {
        this.countryName = countryName;
        this.dialCode = dialCode;
        this.countryCode = countryCode;
    }

    @Override
    public String toString() {
        return countryName;
    }

    @Override
    public int compareTo(@NonNull CountryCode another) {
        // A null name on this object places it before the other entry, for example in a sort.
        return countryName == null ? -1 : countryName.compareTo(another.countryName);
    }
}
