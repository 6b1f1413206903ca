package com.ralviria.foldergallery;

import android.app.Application;

import com.ralviria.foldergallery.data.ImageData;

import java.util.ArrayList;

/**
 * Holds the images picked in LauncherActivity; ImageFilterActivity edits them in place and
 * PreviewActivity shows them.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    public boolean isEditModeEnable = false;
    public ArrayList<ImageData> selectedImages = new ArrayList<>();

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public ArrayList<ImageData> getSelectedImages() {
        return selectedImages;
    }
}
