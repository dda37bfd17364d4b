// Stand-in for the PermissionsDispatcher 2.x library (permissions.dispatcher), which no registry here serves: only the members this app calls.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an activity whose permission checks go through a <Class>PermissionsDispatcher.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface RuntimePermissions {
}
