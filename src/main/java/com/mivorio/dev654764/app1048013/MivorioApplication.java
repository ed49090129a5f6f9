/*
 * Keeps the running application in a static field for getInstance() and starts the ad network when
 * the process starts.
 */
package com.mivorio.dev654764.app1048013;

import android.app.Application;

import adnetwork.AdNetwork;

public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AdNetwork.initialize(this);
    }
}
