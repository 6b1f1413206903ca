/*
 * Shows a 70dp square, center-cropped thumbnail for each ImageData in MyApplication's selected
 * list, loading the file at imagePath with Glide. The list is taken when the adapter is built and
 * is the live shared list. Other screens' changes to it therefore show here after a notify. Taps
 * pass the holder's current adapter position to the callback.
 */
package com.ralviria.foldergallery.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralviria.foldergallery.MyApplication;
import com.ralviria.foldergallery.activity.ImageFilterActivity;
import com.ralviria.foldergallery.data.ImageData;

import java.io.File;
import java.util.ArrayList;

/**
 * Thumbnails of MyApplication's selected images; a tap hands its position to the callback.
 */
public class FilterImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final CatAdapterbigCallback callback;
    /**
     * Read at construction, so MyApplication must already be created; getSelectedImages returns
     * the field itself, not a copy.
     */
    private final ArrayList<ImageData> arrayList = MyApplication.getInstance().getSelectedImages();

    public interface CatAdapterbigCallback {
        void onItemClicked(int i);
    }

    public FilterImageAdapter(Context context, CatAdapterbigCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        int size = ImageFilterActivity.dpToPx(context, 70);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new RecyclerView.ViewHolder(imageView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Glide.with(context).load(new File(arrayList.get(position).imagePath)).into((ImageView) holder.itemView);
        // The position is read at tap time rather than captured at bind, so moves or inserts since
        // binding still report the right index. During a pending update it is NO_POSITION, -1.
        holder.itemView.setOnClickListener(v -> callback.onItemClicked(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
