package com.ralviria.foldergallery.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ralviria.foldergallery.R;
import com.ralviria.foldergallery.adapters.DevelopMoreAppAdapter;

/**
 * Opened by Home's back: the same apps as Home's grid. Exit returns RESULT_OK, which makes Home
 * finish; back returns without it.
 */
public class MoreAppAdsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moreappads);

        RecyclerView rvMoreapp = findViewById(R.id.rvMoreapp);
        rvMoreapp.setLayoutManager(new GridLayoutManager(this, 3));
        rvMoreapp.setAdapter(new DevelopMoreAppAdapter(this, HomeActivity.arrayMore));

        findViewById(R.id.tvExit).setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
    }
}
