/*
 * Lazily created singleton. For each request it reads the app's declared permissions and reports
 * those already settled to the action at once. It then asks the system only for those still
 * denied. Actions left waiting are kept in pendingActions until notifyPermissionsChange delivers
 * the system's answers, and each action leaves the list once it reports being finished. Both
 * public methods are synchronized on the one instance, so the pending list is never changed by
 * both at the same time.
 */
package com.valsaro.speed.runtimepermissions;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks at run time for the dangerous permissions the manifest declares, and passes the answers
 * (forwarded by notifyPermissionsChange) to the waiting PermissionsResultActions.
 */
public class PermissionsManager {

    /**
     * Request code for ActivityCompat.requestPermissions. notifyPermissionsChange doesn't check
     * it, so the caller must forward only this request's answers.
     */
    private static final int REQUEST_CODE = 0x5e7;
    private static PermissionsManager instance;

    private final List<PermissionsResultAction> pendingActions = new ArrayList<>();

    public static synchronized PermissionsManager getInstance() {
        if (instance == null) {
            instance = new PermissionsManager();
        }
        return instance;
    }

    private PermissionsManager() {
    }

    public synchronized void requestAllManifestPermissionsIfNecessary(Activity activity, PermissionsResultAction action) {
        String[] permissions = getManifestPermissions(activity);
        List<String> toRequest = new ArrayList<>();
        // The action is told every declared permission first, so onGranted waits until all of them
        // are settled.
        if (action != null) {
            action.registerPermissions(permissions);
        }
        for (String permission : permissions) {
            Permissions state = getState(activity, permission);
            // Denied permissions are only asked for on Android M and later. Below M a DENIED state
            // goes straight to the action, which then calls onDenied.
            if (state == Permissions.DENIED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                toRequest.add(permission);
            } else if (action != null) {
                action.onResult(permission, state);
            }
        }
        // With nothing to ask for, the action has already received every result and is not stored.
        if (toRequest.isEmpty()) {
            return;
        }
        // An action already finished by the direct results, e.g. by a denial reported above, is
        // not kept, so it cannot be called twice.
        if (action != null && !action.isFinished()) {
            pendingActions.add(action);
        }
        // The answer arrives later in Activity.onRequestPermissionsResult, which has to pass it to
        // notifyPermissionsChange.
        ActivityCompat.requestPermissions(activity, toRequest.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * To be called from Activity.onRequestPermissionsResult.
     */
    public synchronized void notifyPermissionsChange(String[] permissions, int[] grantResults) {
        // Taking the shorter length keeps both arrays in bounds. For example, a cancelled request
        // delivers two empty arrays and nothing happens.
        int count = Math.min(permissions.length, grantResults.length);
        for (int i = 0; i < count; i++) {
            Permissions result = grantResults[i] == PackageManager.PERMISSION_GRANTED
                    ? Permissions.GRANTED : Permissions.DENIED;
            // Walking backwards lets finished actions be removed without skipping the next one.
            for (int j = pendingActions.size() - 1; j >= 0; j--) {
                if (pendingActions.get(j).onResult(permissions[i], result)) {
                    pendingActions.remove(j);
                }
            }
        }
    }

    private static String[] getManifestPermissions(Activity activity) {
        try {
            // requestedPermissions lists every uses-permission entry, dangerous or not; getState
            // sorts them.
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                return info.requestedPermissions;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A missing package, or a manifest with no permissions, gives an empty array, so nothing
        // is requested.
        return new String[0];
    }

    /**
     * GRANTED when held or not a dangerous (run-time) permission, NOT_FOUND when unknown to this
     * Android version, else DENIED.
     */
    private static Permissions getState(Activity activity, String permission) {
        PermissionInfo info;
        try {
            info = activity.getPackageManager().getPermissionInfo(permission, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return Permissions.NOT_FOUND;
        }
        // Only the base protection bits are compared, so a dangerous permission carrying extra
        // flags still counts as dangerous.
        if ((info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) != PermissionInfo.PROTECTION_DANGEROUS) {
            return Permissions.GRANTED;
        }
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED
                ? Permissions.GRANTED : Permissions.DENIED;
    }
}
