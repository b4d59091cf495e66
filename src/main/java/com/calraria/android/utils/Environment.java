/*
 * Fixed app settings; API_HOST comes from the api.host system property when it is set, and
 * otherwise from a built-in default.
 */
package com.calraria.android.utils;

public class Environment {
    public static final boolean isProd = true;

    public static final String API_HOST = System.getProperty("api.host", "https://203.0.113.10:8080/api");
    public static final long REALM_SCHEMA_VERSION = 1;
    public static final String REALM_DB_NAME = "tiddle_db.realm";
}
