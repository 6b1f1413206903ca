/*
 * Builds the home screen: a looping banner carousel fed from four bundled images, a three-column
 * grid of other apps fetched from a remote endpoint, and tap targets for rating and for starting
 * the main flow. The app list is requested only when loadads reports no VPN, and the "data" array
 * of the reply is parsed with Gson into the static arrayMore list, which is then handed to a new
 * grid adapter. A progress dialog shown before the request is closed by the response callbacks and
 * again in onDestroy, which also cancels the pending request. Back opens MoreAppAdsActivity for a
 * result, and this screen finishes only when that activity returns RESULT_OK under request code
 * 1001.
 */
package com.ralviria.foldergallery.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.asksira.loopingviewpager.LoopingViewPager;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.ralviria.foldergallery.R;
import com.ralviria.foldergallery.adapters.DemoInfiniteAdapter;
import com.ralviria.foldergallery.adapters.DevelopMoreAppAdapter;
import com.ralviria.foldergallery.admodel.fullads;
import com.ralviria.foldergallery.admodel.loadads;
import com.ralviria.foldergallery.model.MoreAppModel;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity {
    LoopingViewPager loopingViewPager;
    DemoInfiniteAdapter demoInfiniteAdapter;
    ArrayList<Integer> arrayBanner = new ArrayList<>();
    /**
     * Static, so the parsed list outlives this activity and other classes can reach it; GetMore
     * clears it before each refill so repeated fetches do not pile up entries.
     */
    public static ArrayList<MoreAppModel> arrayMore = new ArrayList<>();
    RecyclerView rvMoreapp;
    AlertDialog alertDialog;
    /**
     * Stays null until GetMore runs, so onDestroy can use it to tell whether a request was ever
     * started.
     */
    ProgressDialog progressDialog;
    /**
     * Handle of the app-list POST, kept so onDestroy can cancel it; only GetMore assigns it.
     */
    RequestHandle request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        loopingViewPager = findViewById(R.id.viewpager);
        rvMoreapp = findViewById(R.id.rvMoreapp);
        arrayBanner.add(R.mipmap.ic_banner1);
        arrayBanner.add(R.mipmap.ic_banner2);
        arrayBanner.add(R.mipmap.ic_banner3);
        arrayBanner.add(R.mipmap.ic_banner4);

        // Three tiles per row; the grid has no adapter until a reply has been parsed.
        rvMoreapp.setLayoutManager(new GridLayoutManager(this, 3));

        demoInfiniteAdapter = new DemoInfiniteAdapter(this, arrayBanner, true);

        loopingViewPager.setAdapter(demoInfiniteAdapter);

        // When a VPN is reported the fetch is skipped entirely, so no dialog appears and the grid
        // stays empty.
        if (!loadads.getInstance().isvpn(this)) {
            GetMore();
        }

        findViewById(R.id.cvRate).setOnClickListener(v -> showrating());
        // The interstitial step comes first, and LauncherActivity opens only when fullads calls
        // back through callbackCallfinal.
        findViewById(R.id.cvStart).setOnClickListener(v -> fullads.getInstance().showad(HomeActivity.this, new fullads.MyCallbackfinal() {
            @Override
            public void callbackCallfinal() {
                startActivity(new Intent(HomeActivity.this, LauncherActivity.class));
            }
        }));

    }

    /**
     * Builds a new rating dialog on each call and stores it in alertDialog, which the button and
     * rating listeners read when they fire, after create has assigned it.
     */
    public void showrating() {

        AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
        LayoutInflater layoutInflater = (LayoutInflater) HomeActivity.this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.layoutrating, null);
        TextView Tvlater = view.findViewById(R.id.Tvlater);
        TextView Tvno = view.findViewById(R.id.Tvno);
        RatingBar ratingBar = view.findViewById(R.id.ratingBar);
        Tvlater.setOnClickListener(v -> {
            alertDialog.dismiss();

        });
        Tvno.setOnClickListener(v -> {
            alertDialog.dismiss();
        });

        // Any rating change closes the dialog: 4 stars or more opens this app's store page, so 4.5
        // opens it while 3.5 only shows a thank-you toast.
        ratingBar.setOnRatingBarChangeListener((ratingBar1, rating, fromUser) -> {
            if (rating >= 4) {
                String url = "https://play.google.com/store/apps/details?id=" + HomeActivity.this.getPackageName();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
                alertDialog.dismiss();
            } else {
                Toast.makeText(HomeActivity.this, "Thank you for review", Toast.LENGTH_SHORT).show();
                alertDialog.dismiss();
            }
        });

        builder.setView(view);
        // Creating, styling and showing the dialog are grouped so an exception in any of them is
        // only logged instead of ending the activity.
        try {
            alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            // A transparent window background lets the layoutrating view draw its own shape
            // without the default dialog frame around it.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts this app's package name and fills the grid from a JSON object reply; the dialog cannot
     * be cancelled, so the user waits until one of the callbacks below dismisses it.
     */
    public void GetMore() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("package", getPackageName());

        request = client.post("http://api.example/getshareapp", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                progressDialog.dismiss();
                try {
                    // Cleared first because arrayMore is static and may still hold results from an
                    // earlier fetch or an earlier instance of this screen.
                    arrayMore.clear();
                    JSONArray jsonArray = response.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Each array element is turned back into a string and mapped by Gson onto
                        // the MoreAppModel fields with matching names.
                        MoreAppModel model = new Gson().fromJson(jsonObject.toString(), MoreAppModel.class);
                        arrayMore.add(model);
                    }
                    // A new adapter is built for each reply instead of notifying an existing one.
                    DevelopMoreAppAdapter adapter = new DevelopMoreAppAdapter(HomeActivity.this, arrayMore);
                    rvMoreapp.setAdapter(adapter);


                } catch (JSONException e) {
                    // A missing or malformed data array stops parsing here; entries added before
                    // the failure stay in arrayMore, but no adapter is set.
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                progressDialog.dismiss();
            }

            // Closes the dialog whatever the reply, including bodies that are not JSON.
            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }
        });
    }

    // A reply after this would come to a closed screen: the request is dropped and its dialog closed.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // progressDialog is set only by GetMore, which also assigns request, so the cancel below
        // runs only when a request was made.
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Passing true lets the request be interrupted even if it is already running.
            request.cancel(true);
        }
    }


    @Override
    public void onBackPressed() {

        // Back never closes this screen directly; it opens the more-apps screen and waits for its
        // result under request code 1001.
        startActivityForResult(new Intent(HomeActivity.this, MoreAppAdsActivity.class), 1001);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result handling is wrapped so that an exception from it leaves the activity open
        // rather than crashing it.
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Only an OK result for request 1001 closes the home screen, so cancelling out of
            // MoreAppAdsActivity returns the user here.
            if (requestCode == 1001 && resultCode == RESULT_OK) {
                finish();
            }
        } catch (Exception e) {
        }
    }

}
