// Stand-in for TedPermission's PermissionListener (library not served here): told whether all the
// permissions asked for were granted, or which ones were not.
package com.gun0912.tedpermission;

import java.util.ArrayList;

public interface PermissionListener {

    /** Every permission asked for is granted. */
    void onPermissionGranted();

    /** These permissions, of those asked for, are still not granted. */
    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
