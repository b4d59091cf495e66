// Stand-in for Realm's RealmObjectProxy: marks the proxy classes that back a model with a row.
package io.realm.internal;

public interface RealmObjectProxy {
}
