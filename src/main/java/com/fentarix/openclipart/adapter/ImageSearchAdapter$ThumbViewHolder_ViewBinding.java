/*
 * Binds the thumbnail ImageView of a search-result holder by ID with a type check. unbind clears
 * it and throws if called twice.
 */
package com.fentarix.openclipart.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fentarix.openclipart.R;

public class ImageSearchAdapter$ThumbViewHolder_ViewBinding implements Unbinder {
  private ImageSearchAdapter.ThumbViewHolder target;

  public ImageSearchAdapter$ThumbViewHolder_ViewBinding(ImageSearchAdapter.ThumbViewHolder target,
      View source) {
    this.target = target;

    target.imgThumb = Utils.findRequiredViewAsType(source, R.id.imgThumb, "field 'imgThumb'", ImageView.class);
  }

  @Override
  public void unbind() {
    ImageSearchAdapter.ThumbViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgThumb = null;
  }
}
