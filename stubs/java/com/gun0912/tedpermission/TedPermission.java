// Stand-in for TedPermission's TedPermission (library not served here): TedPermission.with(context)
// ... .check() checks the permissions with ContextCompat, asks the user for the missing ones from
// the context's FragmentActivity, and tells the PermissionListener the outcome.
package com.gun0912.tedpermission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Entry point: {@code TedPermission.with(context).setPermissionListener(..).setPermissions(..)
 * .check()}.
 */
public class TedPermission {

    private TedPermission() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /** Collects what to ask for and how to report it; {@link #check()} starts the check. */
    public static class Builder {
        private final Context context;
        private PermissionListener listener;
        private List<String> permissions = new ArrayList<>();
        private CharSequence deniedMessage;
        private CharSequence gotoSettingButtonText;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = new ArrayList<>(Arrays.asList(permissions));
            return this;
        }

        /** Shown in a dialog when some permissions stay denied, before the listener is told. */
        public Builder setDeniedMessage(CharSequence deniedMessage) {
            this.deniedMessage = deniedMessage;
            return this;
        }

        /** Text of the denied dialog's button that opens this app's settings screen. */
        public Builder setGotoSettingButtonText(CharSequence gotoSettingButtonText) {
            this.gotoSettingButtonText = gotoSettingButtonText;
            return this;
        }

        /**
         * Calls onPermissionGranted at once when every permission is already granted. Otherwise
         * asks for the missing ones through a headless fragment of the context's FragmentActivity
         * and reports the answer; without such an activity nothing can be asked and the missing
         * ones are reported as denied.
         */
        public void check() {
            ArrayList<String> missing = deniedOf(permissions);
            if (missing.isEmpty()) {
                if (listener != null) {
                    listener.onPermissionGranted();
                }
                return;
            }
            FragmentActivity activity = findActivity(context);
            if (activity == null || activity.isFinishing()) {
                if (listener != null) {
                    listener.onPermissionDenied(missing);
                }
                return;
            }
            RequestFragment fragment = new RequestFragment();
            fragment.builder = this;
            fragment.toRequest = missing;
            activity.getSupportFragmentManager().beginTransaction()
                    .add(fragment, RequestFragment.TAG + System.identityHashCode(fragment))
                    .commitAllowingStateLoss();
        }

        ArrayList<String> deniedOf(List<String> asked) {
            ArrayList<String> denied = new ArrayList<>();
            for (String permission : asked) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
            return denied;
        }

        void report(final Context uiContext, final ArrayList<String> denied) {
            if (denied.isEmpty()) {
                if (listener != null) {
                    listener.onPermissionGranted();
                }
                return;
            }
            if (deniedMessage == null || uiContext == null) {
                if (listener != null) {
                    listener.onPermissionDenied(denied);
                }
                return;
            }
            AlertDialog.Builder dialog = new AlertDialog.Builder(uiContext)
                    .setMessage(deniedMessage)
                    .setCancelable(false)
                    .setNegativeButton("CLOSE", null);
            if (gotoSettingButtonText != null) {
                dialog.setPositiveButton(gotoSettingButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", uiContext.getPackageName(), null));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        uiContext.startActivity(intent);
                    }
                });
            }
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    if (listener != null) {
                        listener.onPermissionDenied(denied);
                    }
                }
            });
            dialog.show();
        }

        private static FragmentActivity findActivity(Context context) {
            while (context instanceof ContextWrapper) {
                if (context instanceof FragmentActivity) {
                    return (FragmentActivity) context;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
            return null;
        }
    }

    /** Headless fragment that asks for the permissions and hands the answer back to its Builder. */
    public static class RequestFragment extends Fragment {
        static final String TAG = "TedPermission.request.";
        private static final int REQUEST_CODE = 0x7ed;

        Builder builder;
        ArrayList<String> toRequest;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (builder == null) {
                // Recreated by the system after the activity was: the listener is gone.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(toRequest.toArray(new String[0]), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || builder == null) {
                return;
            }
            Builder done = builder;
            builder = null;
            ArrayList<String> denied = done.deniedOf(toRequest);
            Context uiContext = getActivity();
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            done.report(uiContext, denied);
        }
    }
}
