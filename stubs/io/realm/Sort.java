/* Stand-in for the Realm Java library (not the real library; not served by any registry here). */
package io.realm;

/**
 * Sort order for RealmResults.sort and RealmQuery.findAllSorted.
 */
public enum Sort {
    ASCENDING,
    DESCENDING
}
