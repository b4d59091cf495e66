/*
 * Mutable contact with a name, an id and a list of phones. The list starts as an empty ArrayList,
 * and addPhone appends to it. Two contacts are equal exactly when their names match, regardless of
 * id or phones.
 */
package com.calraria.android.ui.viewmodel;

import java.util.ArrayList;
import java.util.List;

public class TiddleContact {

    private String name;

    private String id;

    /**
     * setPhones replaces this list, and later addPhone calls append to the list that was passed
     * in.
     */
    private List<TiddlePhone> phones = new ArrayList<>();

    public List<TiddlePhone> getPhones() {
        return phones;
    }

    public void setPhones(List<TiddlePhone> phones) {
        this.phones = phones;
    }

    public void addPhone(TiddlePhone tiddlePhone){
        phones.add(tiddlePhone);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TiddleContact)) return false;

        TiddleContact that = (TiddleContact) o;

        // Two null names count as equal; a null name and a non-null name do not. For example, two
        // contacts both named "Ann" are equal even with different ids.
        return !(name != null ? !name.equals(that.name) : that.name != null);
    }

    @Override
    public int hashCode() {
        // Only the name, as in equals.
        return name != null ? name.hashCode() : 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
