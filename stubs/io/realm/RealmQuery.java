/* Stand-in for the Realm Java library (not the real library; not served by any registry here). */
package io.realm;

import java.util.ArrayList;
import java.util.List;

/**
 * Conditions on the fields of one model class, all of which a row must meet.
 */
public class RealmQuery<E extends RealmObject> {

    private interface Condition {
        boolean matches(Object value);
    }

    private final Class<E> clazz;
    private final List<String> fieldNames = new ArrayList<>();
    private final List<Condition> conditions = new ArrayList<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(fieldName, v -> value == null ? v == null : value.equals(v));
    }

    /**
     * Leaves out empty strings only; null values still match.
     */
    public RealmQuery<E> isNotEmpty(String fieldName) {
        return add(fieldName, v -> !"".equals(v));
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        return add(fieldName, v -> v != null);
    }

    /**
     * A snapshot of the matching rows in stored order; later changes to the Realm do not alter it.
     */
    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        // A plain list filled once, unlike the library's RealmResults, which update live as the
        // Realm changes.
        RealmResults<E> results = new RealmResults<>();
        synchronized (Realm.LOCK) {
            for (RealmObject object : Realm.table(clazz)) {
                if (matches(object)) {
                    results.add((E) object);
                }
            }
        }
        return results;
    }

    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        return findAll().sort(fieldName, sortOrder);
    }

    private RealmQuery<E> add(String fieldName, Condition condition) {
        // The field name is not checked here, so a wrong one throws only once a row is tested; the
        // library's query throws IllegalArgumentException at once.
        fieldNames.add(fieldName);
        conditions.add(condition);
        return this;
    }

    private boolean matches(RealmObject object) {
        for (int i = 0; i < conditions.size(); i++) {
            if (!conditions.get(i).matches(Realm.value(object, fieldNames.get(i)))) {
                return false;
            }
        }
        return true;
    }
}
