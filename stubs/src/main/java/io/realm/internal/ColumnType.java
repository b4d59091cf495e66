// Stand-in for Realm's ColumnType: the kinds of column the in-memory tables hold.
package io.realm.internal;

/**
 * Only six kinds exist here, while Realm's ColumnType also has FLOAT, DOUBLE and BINARY, among
 * others.
 */
public enum ColumnType {
    INTEGER, BOOLEAN, STRING, DATE, LINK, LINK_LIST
}
