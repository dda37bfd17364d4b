/* Stand-in for the Realm Java library (not the real library; not served by any registry here). */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a model class. The stand-in stores any RealmObject subclass, so this is only a marker.
 */
@Target(ElementType.TYPE)
public @interface RealmClass {
}
