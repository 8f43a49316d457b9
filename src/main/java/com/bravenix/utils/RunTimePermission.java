package com.bravenix.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Asks for runtime permissions on behalf of an activity and reports the outcome to a listener, so
 * the activity does not have to route onRequestPermissionsResult itself. The request is made
 * from a small window-less fragment added to the activity, which receives the result and removes
 * itself. The activity must be a FragmentActivity (every screen of the app is an
 * AppCompatActivity).
 */
public class RunTimePermission {

    private static final String FRAGMENT_TAG = "run_time_permission";
    private static final int REQUEST_PERMISSION = 101;

    private final Activity activity;

    public RunTimePermission(Activity activity) {
        this.activity = activity;
    }

    /**
     * Calls permissionGranted at once when every permission is already held. Otherwise the
     * system prompt is shown and the listener hears permissionGranted when all of them were
     * granted, or permissionDenied when any was refused.
     */
    public void requestPermission(String[] permissions, RunTimePermissionListener listener) {
        boolean isAllGranted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                isAllGranted = false;
                break;
            }
        }
        if (isAllGranted) {
            listener.permissionGranted();
            return;
        }

        FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        PermissionFragment fragment = new PermissionFragment();
        fragment.listener = listener;
        fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
        fragment.requestPermissions(permissions, REQUEST_PERMISSION);
    }

    /**
     * Outcome of a permission request.
     */
    public interface RunTimePermissionListener {

        void permissionGranted();

        void permissionDenied();
    }

    /**
     * Window-less fragment that owns one permission request and removes itself once the result
     * has been passed on.
     */
    public static class PermissionFragment extends Fragment {

        private RunTimePermissionListener listener;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_PERMISSION) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
            }
            requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // A fragment rebuilt by the system after a configuration change has no listener.
            if (listener == null) {
                return;
            }
            if (PermissionUtil.verifyPermissions(grantResults)) {
                listener.permissionGranted();
            } else {
                listener.permissionDenied();
            }
        }
    }
}
