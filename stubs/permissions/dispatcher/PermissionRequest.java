// Stand-in for the PermissionsDispatcher 2.x library (permissions.dispatcher), which no registry here serves: only the members this app calls.
package permissions.dispatcher;

/**
 * Handed to the rationale method: the user either goes on to the system request or declines.
 */
public interface PermissionRequest {

    void proceed();

    void cancel();
}
