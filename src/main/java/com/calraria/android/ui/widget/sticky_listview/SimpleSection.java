/*
 * Base class for one section of a sectioned list. Subclasses supply the item count and the items
 * by index within the section; the name is a plain settable field.
 */
package com.calraria.android.ui.widget.sticky_listview;

/**
 * A named section of a {@link SectionedSectionIndexer}: its name and its items in order.
 */
public abstract class SimpleSection {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public abstract int getItemsCount();

    public abstract Object getItem(int posInSection);
}
