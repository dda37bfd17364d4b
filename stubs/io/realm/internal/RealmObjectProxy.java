/* Stand-in for the Realm Java library (not the real library; not served by any registry here). */
package io.realm.internal;

/**
 * Implemented by the proxy subclasses of the model classes; their constructors call
 * realm$injectObjectContext.
 */
public interface RealmObjectProxy {
    /**
     * The library's interface also declares realmGet$proxyState.
     */
    void realm$injectObjectContext();
}
