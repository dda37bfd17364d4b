/* Stand-in for the Realm Java library (not the real library; not served by any registry here). */
package io.realm;

/**
 * Base of the model classes. The objects stay plain Java objects; one is managed while the
 * default Realm holds it.
 */
public abstract class RealmObject {

    /**
     * Removes this object from the Realm. Throws IllegalStateException if it is not stored there.
     */
    public final void deleteFromRealm() {
        // No write-transaction check here, unlike the library.
        Realm.delete(this);
    }
}
