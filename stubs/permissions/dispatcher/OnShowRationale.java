// Stand-in for the PermissionsDispatcher 2.x library (permissions.dispatcher), which no registry here serves: only the members this app calls.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the method that explains why the permissions are needed. It takes a PermissionRequest.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface OnShowRationale {
    String[] value();
}
