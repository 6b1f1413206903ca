package com.ralviria.foldergallery.admodel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ralviria.foldergallery.activity.ImageFilterActivity;

/**
 * Stands in for the ad network's banner, which is not rebuilt here: addbanner gives a plain
 * placeholder view. isvpn is real.
 */
public class loadads {
    private static final loadads instance = new loadads();

    public static loadads getInstance() {
        return instance;
    }

    /**
     * True when the active network carries the VPN transport.
     */
    public boolean isvpn(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }

    public View addbanner(Activity activity) {
        TextView banner = new TextView(activity);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setBackgroundColor(Color.LTGRAY);
        banner.setMinHeight(ImageFilterActivity.dpToPx(activity, 50));
        return banner;
    }
}
