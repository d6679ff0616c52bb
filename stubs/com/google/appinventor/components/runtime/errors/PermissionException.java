// Stand-in for the component runtime's permission error, written from the screen's calls alone.
package com.google.appinventor.components.runtime.errors;

/** A permission that an event handler needed and did not have. */
public class PermissionException extends RuntimeException {
    private final String permissionNeeded;

    public PermissionException(String permissionNeeded) {
        super("Permission needed: " + permissionNeeded);
        this.permissionNeeded = permissionNeeded;
    }

    public String getPermissionNeeded() {
        return permissionNeeded;
    }
}
