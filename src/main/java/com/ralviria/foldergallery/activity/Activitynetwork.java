/*
 * Displays the activity_activitynetwork layout with no other logic, and because onBackPressed
 * never calls the superclass, pressing back leaves this screen in place.
 */
package com.ralviria.foldergallery.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ralviria.foldergallery.R;

public class Activitynetwork extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activitynetwork);
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen.
    }
}
