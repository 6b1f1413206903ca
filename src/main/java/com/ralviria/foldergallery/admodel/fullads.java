package com.ralviria.foldergallery.admodel;

import android.app.Activity;

/**
 * Stands in for the ad network's full-screen ad, which is not rebuilt here: showad shows no ad and
 * calls back at once.
 */
public class fullads {
    private static final fullads instance = new fullads();

    public interface MyCallbackfinal {
        void callbackCallfinal();
    }

    public static fullads getInstance() {
        return instance;
    }

    public void showad(Activity activity, MyCallbackfinal callback) {
        callback.callbackCallfinal();
    }
}
