/*
 * Loads phone numbers from the device contacts provider into a cached list of contacts and a
 * lookup map keyed by E.164 number, and uses them to resolve display names for numbers and chats.
 * getTiddleContacts fills both caches on demand by querying the provider, and the public lookups
 * call it first. invalidate clears both caches so the next lookup queries the provider again.
 * Numbers are normalised with libphonenumber against the current country before they are stored or
 * compared, and the user's own number from preferences is left out.
 */
package com.calraria.android.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.calraria.android.config.AppPreferences;
import com.calraria.android.model.Chat;
import com.calraria.android.model.User;
import com.calraria.android.ui.main.ContactsListFragment;
import com.calraria.android.ui.viewmodel.TiddleContact;
import com.calraria.android.ui.viewmodel.TiddlePhone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TiddleContactsHolder
{

	/**
	 * Column positions in the query projection built in getContactFromPhonebook: 3 is
	 * DISPLAY_NAME, 4 is NUMBER and 5 is TYPE, so these must change whenever that array's order
	 * changes.
	 */
	private static final int TYPE_PHONE_INDEX = 5;
	private static final int PHONE_INDEX = 4;
	/**
	 * Label text passed to the platform type-label lookup for custom phone types.
	 */
	private static final String CUSTOM_LABEL = "Custom";
	private static final int PRIMARY_NAME_INDEX = 3;

	private final Context context;
	private final CountryCodeHelper countryCodeHelper;
	private final AppPreferences preferences;

	/**
	 * Built together with tiddleContacts; null before the first load and after invalidate.
	 */
	private Map<String, TiddleContact> contactByPhoneNumber;
	private ArrayList<TiddleContact> tiddleContacts;

	@Inject
	public TiddleContactsHolder(Context context, CountryCodeHelper countryCodeHelper, AppPreferences preferences)
	{
		this.context = context;
		this.countryCodeHelper = countryCodeHelper;
		this.preferences = preferences;
	}

	public ArrayList<TiddleContact> getTiddleContacts()
	{
		// An empty list also triggers a reload, so without the permission flag or with no phone
		// contacts the provider is queried again on every call.
		if (tiddleContacts == null || tiddleContacts.size() == 0)
		{
			// The map is replaced before loading because getContactFromPhonebook writes into it
			// while building the list.
			contactByPhoneNumber = new HashMap<>();
			tiddleContacts = getContactFromPhonebook();
		}
		return tiddleContacts;
	}

	private ArrayList<TiddleContact> getContactFromPhonebook()
	{
		ArrayList<TiddleContact> contacts;

		// Without the permission flag, returns an empty list and leaves the map empty.
		if (!ContactsListFragment.CONTACTS_ACCESS_GRANTED)
			return new ArrayList<>();

		ContentResolver cr = context.getContentResolver();
		// Asks only for rows whose contact has a phone number, sorted by name. There is one row
		// per phone number, so a contact with two numbers yields two rows.
		Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] {
						ContactsContract.CommonDataKinds.Phone._ID,
						ContactsContract.Contacts.LOOKUP_KEY,
						ContactsContract.Contacts.HAS_PHONE_NUMBER,
						ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER,
						ContactsContract.CommonDataKinds.Phone.TYPE },
				ContactsContract.Data.HAS_PHONE_NUMBER + "= ?",
				new String[] { "1" },
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC" );
		contacts = new ArrayList<>();

		// Every phone already attached to some contact, used to skip a repeated number on a later
		// row.
		ArrayList<TiddlePhone> tiddlePhonez = new ArrayList<>();
		if (phones.moveToFirst())
		{
			do
			{
				TiddleContact contact = takeTiddleContact( phones );
				TiddlePhone phone = takeTiddlePhone( phones );
				if (phone != null)
				{
					// contains and indexOf go through TiddleContact.equals, which decides whether
					// this row belongs to a contact already in the list. In the else branch the
					// contact built for this row is dropped and the stored one gets the phone.
					if (!contacts.contains( contact ))
					{
						contact.addPhone( phone );
						tiddlePhonez.add( phone );
						contacts.add( contact );
						contactByPhoneNumber.put( phone.getCorrectedPhoneNumber(), contact );
					}
					else
					{
						// A phone that TiddlePhone.equals matches to one already seen is not added
						// again.
						if (!tiddlePhonez.contains( phone ))
						{
							int index = contacts.indexOf( contact );
							TiddleContact indContact = contacts.get( index );
							indContact.addPhone( phone );
							contacts.set( index, indContact );
							contactByPhoneNumber.put( phone.getCorrectedPhoneNumber(), indContact );
							tiddlePhonez.add( phone );
						}
					}
				}
			}
			while (phones.moveToNext());
		}

		phones.close();
		return contacts;
	}

	@NonNull
	private TiddleContact takeTiddleContact(Cursor phones)
	{
		TiddleContact contact = new TiddleContact();
		contact.setName( phones.getString( PRIMARY_NAME_INDEX ) );
		return contact;
	}

	@Nullable
	private TiddlePhone takeTiddlePhone(Cursor phones)
	{
		String phoneNumber = phones.getString( PHONE_INDEX );
		String correctedPhoneNumber = formatPhoneNumber( phoneNumber );
		// Returns null, and the row is dropped, when the number cannot be normalised or equals the
		// user's own number as stored in preferences.
		if (!TextUtils.isEmpty( correctedPhoneNumber ) && !preferences.getPhoneNumber().equals( correctedPhoneNumber ))
		{
			TiddlePhone phone = new TiddlePhone();
			phone.setRawPhoneNumber( phoneNumber );
			phone.setType( decodePhoneType( phones.getInt( TYPE_PHONE_INDEX ) ) );
			phone.setCorrectedPhoneNumber( correctedPhoneNumber );
			return phone;
		}
		return null;
	}

	@NonNull
	private String decodePhoneType(int type)
	{
		return ContactsContract.CommonDataKinds.Phone.getTypeLabel( context.getResources(), type, CUSTOM_LABEL ).toString();
	}

	/**
	 * Parses with the current country as the default region, so a number written without a country
	 * code gets that country's prefix, then formats it as E.164 (plus sign, country code, national
	 * number, no spaces). Any exception from the lookup, parse or format leaves the result null.
	 */
	@Nullable
	public String formatPhoneNumber(@Nullable String phoneNumber)
	{
		String phoneNumber_e164 = null;

		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		try
		{
			String curLocale = countryCodeHelper.getCurrentCountryLocale();
			Phonenumber.PhoneNumber phone = phoneUtil.parse( phoneNumber, curLocale );
			phoneNumber_e164 = phoneUtil.format( phone, PhoneNumberUtil.PhoneNumberFormat.E164 );
		}
		catch (Exception e)
		{
			// do nothing
		}

		return phoneNumber_e164;
	}

	/**
	 * Expects a number in the E.164 form used as the map key; when nothing matches, the number
	 * itself is returned.
	 */
	public String displayNameByPhoneNumber(@Nullable String number)
	{
		getTiddleContacts();
		TiddleContact tiddleContact = contactByPhoneNumber.get( number );
		return tiddleContact != null ? tiddleContact.getName() : number;
	}

	/**
	 * Returns the chat's own name when it is set. Otherwise it joins the other participants with
	 * commas, each shown by username or, lacking one, by contact name for their phone. Example:
	 * the current user, one participant with username "u1" and one without whose number matches
	 * contact "Contact A" give "u1,Contact A".
	 */
	@NonNull
	public String getDisplayChatName(Chat chat)
	{
		String displayName = "";
		if (chat == null)
		{
			return "";
		}
		else if (!TextUtils.isEmpty( chat.getChatName() ))
		{
			return chat.getChatName();
		}
		else
		{
			StringBuilder stringBuilder = new StringBuilder();
			String currentUserPhone = preferences.getPhoneNumber();
			for (User participant : chat.getParticipants())
			{
				if (!currentUserPhone.equals( participant.getPhoneNumber() ))
				{
					if (!TextUtils.isEmpty( participant.getUsername() ))
						stringBuilder.append( participant.getUsername() );
					else
						stringBuilder.append( displayNameByPhoneNumber( participant.getPhoneNumber() ) );
					stringBuilder.append( "," );
				}
			}

			if (stringBuilder.length() > 0)
			{
				// Drops the comma appended after the last participant; with no other participants
				// the result stays empty.
				displayName = stringBuilder.toString().substring( 0, stringBuilder.length() - 1 );
			}
		}
		return displayName;
	}

	/**
	 * The next call to any loading lookup rebuilds both caches from the provider.
	 */
	public void invalidate()
	{
		tiddleContacts = null;
		contactByPhoneNumber = null;
	}

	/**
	 * Parses each contact's string id as a long and returns the first match.
	 */
	@Nullable
	public TiddleContact getContactById(long id)
	{
		for (TiddleContact contact : tiddleContacts)
		{
			if (Long.parseLong( contact.getId() ) == id)
				return contact;
		}
		return null;
	}

	@Nullable
	public TiddleContact getContactByPhoneNumber(@Nullable String number)
	{
		getTiddleContacts();
		return contactByPhoneNumber.get( number );
	}

	/**
	 * Returns the map itself, which is null until a loading call has run and after invalidate.
	 */
	public Map<String, TiddleContact> getContactsListedByPhones()
	{
		return contactByPhoneNumber;
	}

	/**
	 * Exact, case-sensitive name match; the first contact in name order wins.
	 */
	@Nullable
	public TiddleContact getContactByName(@Nullable String contactName)
	{
		getTiddleContacts();
		for (TiddleContact contact : tiddleContacts)
		{
			if (contact.getName().equals( contactName ))
				return contact;
		}

		return null;
	}

}
