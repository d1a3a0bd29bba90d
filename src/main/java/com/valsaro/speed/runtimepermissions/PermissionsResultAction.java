/*
 * Tracks the permissions an action still waits on. registerPermissions fills the set and onResult
 * empties it, and an empty set both ends the action and makes isFinished true. The methods are
 * synchronized on the action, since results come both from direct checks and from the system
 * callback.
 */
package com.valsaro.speed.runtimepermissions;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Result of a PermissionsManager request: onGranted once every permission is granted, or
 * onDenied for the first one refused. Exactly one of them is called.
 */
public abstract class PermissionsResultAction {

    /**
     * Empty before registration and after the action finishes.
     */
    private final Set<String> waiting = new HashSet<>();

    public abstract void onGranted();

    public abstract void onDenied(String permission);

    synchronized void registerPermissions(String[] permissions) {
        Collections.addAll(waiting, permissions);
    }

    /**
     * Takes one permission's result; returns true when this action is finished.
     */
    synchronized boolean onResult(String permission, Permissions result) {
        // Unregistered or already settled permissions are ignored. Because a finished action's set
        // is empty, this also stops any further callback.
        if (!waiting.contains(permission)) {
            return false;
        }
        if (result == Permissions.DENIED) {
            // Clearing the set makes later results for the other permissions fail the contains
            // check, so onGranted can never follow onDenied.
            waiting.clear();
            onDenied(permission);
            return true;
        }
        // GRANTED, or NOT_FOUND: a permission this Android version doesn't know needs no grant
        waiting.remove(permission);
        // For example, with waiting {A, B}: a grant for A returns false, and a grant for B empties
        // the set and calls onGranted.
        if (waiting.isEmpty()) {
            onGranted();
            return true;
        }
        return false;
    }

    synchronized boolean isFinished() {
        // Also true before any permission has been registered.
        return waiting.isEmpty();
    }
}
