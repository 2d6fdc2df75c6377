/*
 * FlexibleAdapter item for one clipart thumbnail, which creates its own view holder and binds a
 * title, an image and a downloaded marker. Identity depends on id alone: equals and hashCode
 * compare ids, so two items with the same id count as one entry whatever their title or URL. The
 * isDownloaded flag can be changed after creation, and it shows on the next bind.
 */
package com.fentarix.openclipart.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fentarix.openclipart.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class ThumbItemViewHolder extends AbstractFlexibleItem<ThumbItemViewHolder.MyViewHolder> {

    /**
     * id must be non-null, because equals and hashCode dereference it.
     */
    private String id, title, imgUrl;
    /**
     * Kept so Glide can be started from the bind method, which has no other Context.
     */
    private final Context context;
    private boolean isDownloaded;

    /**
     * When an item is equals to another?
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof ThumbItemViewHolder) {
            ThumbItemViewHolder inItem = (ThumbItemViewHolder) o;
            return this.id.equals(inItem.id);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    public ThumbItemViewHolder(String id, String title, String imgUrl, Context context, boolean isDownloaded) {
        this.id = id;
        this.title = title;
        this.imgUrl = imgUrl;
        this.context = context;
        this.isDownloaded = isDownloaded;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

    @Override
    public MyViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        return new MyViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, MyViewHolder holder, int position, List<Object> payloads) {
        holder.mTitle.setText(title);
        // The title mirrors the item's enabled state from the flexible item base class.
        holder.mTitle.setEnabled(isEnabled());

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.open_clipart_logo);

        // The logo placeholder shows until the URL finishes loading, and also stays if loading
        // fails.
        Glide.with(context)
                .load(imgUrl)
                .apply(options)
                .into(holder.mThumb);

        // Visibility is set in both cases because holders are recycled and could keep an earlier
        // item's marker.
        if(isDownloaded) {
            holder.downloadedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.downloadedIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.img_thumb_item;
    }

    /**
     * Provide a reference to the views for each data item.
     */
    public class MyViewHolder extends FlexibleViewHolder {

        public TextView mTitle;
        public ImageView mThumb;
        public ImageView downloadedIcon;


        /**
         * The three views are found by ID once per holder, not at every bind.
         */
        public MyViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            mTitle = view.findViewById(R.id.title);
            mThumb = view.findViewById(R.id.imgThumb);
            downloadedIcon = view.findViewById(R.id.imageViewDownloaded);
        }
    }
}
