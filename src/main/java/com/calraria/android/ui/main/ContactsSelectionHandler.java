/*
 * Callback contract that receives the ids of the selected contacts.
 */
package com.calraria.android.ui.main;

import java.util.Collection;

public interface ContactsSelectionHandler {

    void handleSelectedContacts(Collection<String> ids);
}
