package com.calrotor.manacle.utils;

import com.calrotor.manacle.network.NetworkUtils;

/**
 * Constants shared by the screens.
 */
public class AppConstants {

    /**
     * The status NetworkUtils.getConnectivityStatus returns when there is no connection. Screens
     * load when the status differs from it and show the connectivity message otherwise.
     */
    public static final int TYPE_NOT_CONNECTED = NetworkUtils.TYPE_NOT_CONNECTED;
}
