/*
 * RecyclerView adapter whose row count equals the number of thumbnail URLs it was given. It
 * inflates one thumbnail layout per row. onBindViewHolder does nothing, so no URL is loaded into a
 * row here.
 */
package com.fentarix.openclipart.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fentarix.openclipart.R;

import java.util.List;

public class ImageSearchAdapter extends RecyclerView.Adapter {

    /**
     * Used only for its size; it must be non-null.
     */
    List<String> imgThumbUrls;

    public ImageSearchAdapter(List<String> thumbUrls) {
        this.imgThumbUrls = thumbUrls;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.img_thumb_item, viewGroup, false);
        return new ThumbViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
    }

    @Override
    public int getItemCount() {
        return imgThumbUrls.size();
    }

    public class ThumbViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.imgThumb)
        ImageView imgThumb;

        public ThumbViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
