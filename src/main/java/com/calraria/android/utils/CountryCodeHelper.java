/*
 * Builds the country list for phone entry and picks a default country. getCountryCodeList reads a
 * bundled JSON asset whose "countries" array holds objects with name, dial_code and code, and
 * returns them as CountryCode objects sorted by their natural order. getCurrentCountryLocale
 * yields a code that can be passed, together with that list, to getCountryCodePosition to find the
 * index to select.
 */
package com.calraria.android.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.calraria.android.ui.viewmodel.CountryCode;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class CountryCodeHelper {

    public static final String COUNTRY_CODES_JSON_FILE = "country_codes.json";
    public static final String NAME_KEY = "name";
    public static final String DIAL_CODE_KEY = "dial_code";
    public static final String CODE_KEY = "code";
    public static final String ROOT_NODE = "countries";
    private static final String PREDEFINED_COUNTRY_CODE = "US";
    private static final String TAG = CountryCodeHelper.class.getSimpleName();

    private final Context context;

    @Inject public CountryCodeHelper(final Context context) {
        this.context = context;
    }

    /**
     * Read and close failures are printed, not thrown, so the caller receives whatever json held
     * at that point.
     */
    private String loadJSONFromAsset() {
        String json = "";
        InputStream is = null;
        try {
            is = context.getAssets().open(COUNTRY_CODES_JSON_FILE);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            json = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return json;
    }

    public List<CountryCode> getCountryCodeList() throws JSONException {
        List<CountryCode> codes = new ArrayList<>();

        JSONObject root = new JSONObject(loadJSONFromAsset());
        // get throws JSONException when "countries" is missing, and the cast fails if it is not an
        // array. Entry keys use optString, so a missing key does not throw.
        JSONArray jCodes = (JSONArray) root.get(ROOT_NODE);

        for (int i = 0; i < jCodes.length(); i++) {
            JSONObject item = (JSONObject) jCodes.get(i);
            String name = item.optString(NAME_KEY);
            String dialCode = item.optString(DIAL_CODE_KEY);
            String country = item.optString(CODE_KEY);
            CountryCode code = new CountryCode(name, dialCode, country);
            codes.add(code);
        }
        // Sorting relies on CountryCode's compareTo, so later indexes refer to this sorted order,
        // not to the order in the file.
        Collections.sort(codes);
        return codes;
    }

    /**
     * Returns the first case-insensitive match, e.g. "us" matches "US". With no match it returns
     * 0, which cannot be told apart from a match on the first entry.
     */
    public int getCountryCodePosition(List<CountryCode> countriesList, String countryCode) {
        for (int i = 0; i < countriesList.size(); i++) {
            CountryCode country = countriesList.get(i);
            if (country.getCountryCode().equalsIgnoreCase(countryCode)) return i;
        }
        return 0;
    }

    /**
     * The network country overrides the locale when present, e.g. locale en_GB on a network
     * reporting "de" gives "DE". "US" is used when both are empty.
     */
    public String getCurrentCountryLocale() {
        String curLocale;
        curLocale = Locale.getDefault().getCountry().toUpperCase();
        TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telMgr != null && !TextUtils.isEmpty(telMgr.getNetworkCountryIso())) {
            curLocale = telMgr.getNetworkCountryIso().toUpperCase();
        }
        if (TextUtils.isEmpty(curLocale)) {
            curLocale = PREDEFINED_COUNTRY_CODE;
        }
        return curLocale;
    }

}
