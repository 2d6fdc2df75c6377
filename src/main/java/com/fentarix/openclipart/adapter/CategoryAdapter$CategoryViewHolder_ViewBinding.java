/*
 * Binds a category row's views: the constructor looks up each required view by ID with a type
 * check and stores it on the holder. unbind clears those fields again, and it throws if called a
 * second time.
 */
package com.fentarix.openclipart.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fentarix.openclipart.R;

public class CategoryAdapter$CategoryViewHolder_ViewBinding implements Unbinder {
  private CategoryAdapter.CategoryViewHolder target;

  public CategoryAdapter$CategoryViewHolder_ViewBinding(CategoryAdapter.CategoryViewHolder target,
      View source) {
    this.target = target;

    target.imageViewThumb = Utils.findRequiredViewAsType(source, R.id.imageViewThumb, "field 'imageViewThumb'", ImageView.class);
    target.imageMoreIcon = Utils.findRequiredViewAsType(source, R.id.imageMoreIcon, "field 'imageMoreIcon'", ImageView.class);
    target.textCategory = Utils.findRequiredViewAsType(source, R.id.textCategory, "field 'textCategory'", TextView.class);
  }

  @Override
  public void unbind() {
    CategoryAdapter.CategoryViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageViewThumb = null;
    target.imageMoreIcon = null;
    target.textCategory = null;
  }
}
