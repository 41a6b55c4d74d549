/*
 * Sets up multidex, lazily builds a single AppManager shared across the process, and re-applies
 * the saved app language after configuration changes. It also holds a plain showPics flag for
 * other code to set and read.
 */
package com.solvenix.dogefut20.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import androidx.multidex.MultiDex;

public class OpenPackApplication extends Application {

    private volatile AppManager appManager;

    private boolean showPics;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext so classes in secondary dex files can load before onCreate.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        try {
            // Loads the AsyncTask class during start-up; any failure is swallowed.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            // ignored
        }

        super.onCreate();
    }

    /**
     * Double-checked locking: the volatile field is assigned only after initialize returns, so no
     * caller gets a half-built manager, and the lock is taken only while the field is still null.
     */
    public AppManager getAppManager() {
        if (appManager == null) {
            synchronized (this) {
                if (appManager == null) {
                    AppManager manager = new AppManager();
                    manager.initialize(getBaseContext());
                    appManager = manager;
                }
            }
        }

        return appManager;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        StateService stateService = getAppManager().getStateService();

        // A missing state service or stored language leaves the configuration as it is.
        if (stateService != null) {
            String language = stateService.getLanguage();
            if (language != null) {
                stateService.setLocaleForApp(language);
            }
        }
    }

    public void setShowPics(boolean showPics) {
        this.showPics = showPics;
    }

    public boolean getShowPics() {
        return showPics;
    }
}
