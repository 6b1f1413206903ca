/*
 * Binds each MoreAppModel in the given list to an item_moreapp cell, loading app_icon with Glide
 * and setting app_name. A tap starts an ACTION_VIEW intent for the store page built from
 * package_name. The list is kept by reference and not copied, so the caller changes it and then
 * notifies.
 */
package com.ralviria.foldergallery.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralviria.foldergallery.R;
import com.ralviria.foldergallery.model.MoreAppModel;

import java.util.ArrayList;

/**
 * One cell an app: its icon and name; a tap opens its store page.
 */
public class DevelopMoreAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final ArrayList<MoreAppModel> arrayList;

    public DevelopMoreAppAdapter(Context context, ArrayList<MoreAppModel> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An anonymous subclass is used because RecyclerView.ViewHolder is abstract; the cell's
        // views are looked up again on each bind instead of being cached.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_moreapp, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MoreAppModel model = arrayList.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tvName)).setText(model.app_name);
        Glide.with(context).load(model.app_icon).into((ImageView) holder.itemView.findViewById(R.id.imgIcon));
        // The listener is set again on every bind, so a recycled cell opens the app at its new
        // position.
        holder.itemView.setOnClickListener(v -> context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + model.package_name))));
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
