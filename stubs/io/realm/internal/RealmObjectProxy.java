// Replacement of Realm for this build (written for this project, not Realm's code): marker of the
// generated model proxies.
package io.realm.internal;

/**
 * Implemented by every generated *RealmProxy, the managed subclass of a model.
 */
public interface RealmObjectProxy {
}
