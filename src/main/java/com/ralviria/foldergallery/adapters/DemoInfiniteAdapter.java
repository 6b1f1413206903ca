/*
 * Gives LoopingPagerAdapter one full-page, center-cropped ImageView for each drawable resource id
 * in itemList.
 */
package com.ralviria.foldergallery.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.asksira.loopingviewpager.LoopingPagerAdapter;

import java.util.ArrayList;

/**
 * Home's carousel: each page shows one banner image.
 */
public class DemoInfiniteAdapter extends LoopingPagerAdapter<Integer> {

    public DemoInfiniteAdapter(Context context, ArrayList<Integer> itemList, boolean isInfinite) {
        super(context, itemList, isInfinite);
    }

    @Override
    protected View inflateView(ViewGroup container, int listPosition) {
        // A new view is made for each page; listPosition indexes itemList directly, so it must be
        // within its bounds.
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(itemList.get(listPosition));
        return imageView;
    }
}
