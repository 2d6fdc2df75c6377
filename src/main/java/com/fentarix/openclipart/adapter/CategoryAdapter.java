/*
 * RecyclerView adapter that shows categories as rows with a thumbnail, a name and, only for items
 * with subcategories, a "more" icon. Tapping a row hands its item to the callback given at
 * construction. setItemList swaps in a new list and redraws every row.
 */
package com.fentarix.openclipart.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fentarix.openclipart.R;
import com.fentarix.openclipart.model.CategoryItem;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter {
    /**
     * Must be non-null, since getItemCount and onBindViewHolder read it directly.
     */
    List<CategoryItem> categoryItems;
    ICategoryClickCallback clickCallback;

    public void setItemList(List<CategoryItem> items) {
        categoryItems = items;
        // Refreshes all rows, because there is no per-item diff of the old and new lists.
        notifyDataSetChanged();
    }

    public CategoryAdapter(List<CategoryItem> categoryItems, ICategoryClickCallback callback) {
        this.categoryItems = categoryItems;
        clickCallback = callback;
    }

    public interface ICategoryClickCallback {
        public void onCategoryClick(CategoryItem item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_category, viewGroup, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final CategoryItem item = categoryItems.get(i);
        // The cast holds because onCreateViewHolder only ever creates CategoryViewHolder.
        CategoryViewHolder holder = (CategoryViewHolder) viewHolder;
        holder.imageViewThumb.setImageResource(item.getImageResId());
        holder.imageMoreIcon.setVisibility(item.hasSubcategories() ? View.VISIBLE : View.GONE);
        holder.textCategory.setText(item.getName());
        // The listener captures this position's item at bind time, so a recycled row reports the
        // item it was last bound to; a null callback makes taps do nothing.
        holder.itemView.setOnClickListener((View view) -> {
            if(clickCallback != null) {
                clickCallback.onCategoryClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categoryItems.size();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imageViewThumb) ImageView imageViewThumb;
        @BindView(R.id.imageMoreIcon) ImageView imageMoreIcon;
        @BindView(R.id.textCategory) TextView textCategory;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
