/*
 * Supplies square thumbnail cells for a grid from a list of ImageList entries. Each image address
 * is the fixed base path plus the entry's trimmed thumb name, and Glide loads it into the cell.
 * Cells are recycled through a ViewHolder kept as the view's tag, so the child views are looked up
 * only when a cell is first inflated. Each cell's progress bar is shown before a load and hidden
 * by the Glide listener on both success and failure.
 */
package com.talvelor.background;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter extends BaseAdapter {

    /**
     * The constructor replaces this with the caller's list, so getCount and getItem follow that
     * list's current size and contents.
     */
    private List<ImageList> wallpapersList = new ArrayList<>();
    private LayoutInflater inflater;
    private Context _activity;
    /**
     * Used for both width and height, so every thumbnail is imageWidth by imageWidth pixels.
     */
    private int imageWidth;

    public GridViewAdapter(Context activity, List<ImageList> wallpaperList, int imageWidth) {
        this._activity = activity;
        this.wallpapersList = wallpaperList;
        inflater = LayoutInflater.from(activity);
        this.imageWidth = imageWidth;

    }

    @Override
    public int getCount() {
        return wallpapersList.size();
    }

    @Override
    public Object getItem(int position) {
        return wallpapersList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id stays tied to an item only while the list order
        // is unchanged.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // A null convertView means there is no recycled cell, so a new one is inflated and its two
        // child views are cached in a holder stored as the tag.
        if (convertView == null) {
            convertView = inflater.inflate(cn.com.jalrenia.island.R.layout.grid_item_photo, parent, false);
            holder = new ViewHolder();
            holder.progressBar = convertView.findViewById(cn.com.jalrenia.island.R.id.progressBar);
            holder.image = convertView.findViewById(cn.com.jalrenia.island.R.id.thumbnail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The params are reset on every bind, so recycled cells also pick up the current
        // imageWidth.
        holder.image.setLayoutParams(new RelativeLayout.LayoutParams(imageWidth, imageWidth));

        String basePath = "http://203.0.113.10/wallpaper/images/";
        // Surrounding whitespace is trimmed before the name is joined, so a stored " a.jpg " gives
        // the base path followed by "a.jpg".
        String walls = wallpapersList.get(position).getThumb_image().trim();
        String walls_url = basePath + walls;
        // Shown again for each load, since a recycled cell's bar was hidden by its last one. With
        // no context no load starts, so the progress bar stays visible.
        holder.progressBar.setVisibility(View.VISIBLE);
        if (_activity != null) {
            Glide.with(_activity).load(walls_url).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    holder.progressBar.setVisibility(View.GONE);
                    // Returning false lets Glide continue its normal failure handling after the
                    // bar is hidden.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    holder.progressBar.setVisibility(View.GONE);
                    // Returning false lets Glide still place the drawable into the image view.
                    return false;
                }
            }).into(holder.image);
        }

        return convertView;

    }


    static class ViewHolder {
        ImageView image;
        ProgressBar progressBar;
    }

}
