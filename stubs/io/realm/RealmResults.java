/* Stand-in for the Realm Java library (not the real library; not served by any registry here). */
package io.realm;

import java.util.Collection;
import java.util.Collections;

/**
 * A snapshot list of query results: the objects in it are the stored (managed) objects, but the
 * list itself does not follow later changes, so rows can be deleted while iterating it.
 */
public class RealmResults<E extends RealmObject> extends java.util.ArrayList<E> {

    /**
     * Being an ArrayList, this list accepts add and remove, which the library's RealmResults
     * reject with UnsupportedOperationException.
     */
    RealmResults() {
    }

    private RealmResults(Collection<E> objects) {
        super(objects);
    }

    public RealmResults<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    /**
     * A new sorted list; this one keeps its order. Values compare naturally (strings as text),
     * null first when ascending.
     */
    @SuppressWarnings("unchecked")
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        RealmResults<E> sorted = new RealmResults<>(this);
        synchronized (Realm.LOCK) {
            Collections.sort(sorted, (a, b) -> {
                Object x = Realm.value(a, fieldName);
                Object y = Realm.value(b, fieldName);
                int order = x == null ? (y == null ? 0 : -1) : y == null ? 1 : ((Comparable<Object>) x).compareTo(y);
                return sortOrder == Sort.ASCENDING ? order : -order;
            });
        }
        return sorted;
    }

    /**
     * Removes every object in this list from the Realm and empties the list. Returns false if it
     * was already empty.
     */
    public boolean deleteAllFromRealm() {
        boolean deleted = !isEmpty();
        // No open-transaction check, unlike the library, which throws outside a write transaction.
        synchronized (Realm.LOCK) {
            for (E object : this) {
                Realm.delete(object);
            }
            clear();
        }
        return deleted;
    }
}
