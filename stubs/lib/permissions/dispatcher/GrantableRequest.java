// Stand-in for PermissionsDispatcher 2.x (permissions.dispatcher): a pending request a dispatcher resumes.
package permissions.dispatcher;

public interface GrantableRequest {
    void proceed();

    void cancel();

    void grant();
}
