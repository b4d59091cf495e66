/*
 * Custom permission name strings under the com.calraria.permission prefix, grouped in a nested
 * permission class for use in code.
 */
package com.calraria.android;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.calraria.permission.C2D_MESSAGE";
    public static final String RECEIVE_ADM_MESSAGE = "com.calraria.permission.RECEIVE_ADM_MESSAGE";
    public static final String UA_DATA = "com.calraria.permission.UA_DATA";
  }
}
