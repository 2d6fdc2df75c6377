/*
 * Fills ImageSearchActivity's view fields from its layout and connects the next and previous page
 * buttons to the activity's click handlers through debouncing listeners. The two button views are
 * also held here so that unbind can detach their listeners after it has set every target field to
 * null. Because unbind clears target, it may run only once.
 */
package com.fentarix.openclipart.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fentarix.openclipart.R;

public class ImageSearchActivity_ViewBinding implements Unbinder {
  private ImageSearchActivity target;

  /**
   * Held only so that unbind can remove this button's click listener.
   */
  private View btnNextPageView;

  private View btnPrevPageView;

  public ImageSearchActivity_ViewBinding(ImageSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ImageSearchActivity_ViewBinding(final ImageSearchActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.loadingGroup = Utils.findRequiredViewAsType(source, R.id.loadingGroup, "field 'loadingGroup'", Group.class);
    View view;
    // Looked up once as a plain View, so the same reference receives both the typed field and the
    // click listener.
    view = Utils.findRequiredView(source, R.id.btnNextPage, "field 'btnNextPage' and method 'onBtnNextPageClicked'");
    target.btnNextPage = Utils.castView(view, R.id.btnNextPage, "field 'btnNextPage'", Button.class);
    btnNextPageView = view;
    // The debouncing listener ignores rapid repeat clicks, so a quick double tap does not call the
    // page handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnNextPageClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPrevPage, "field 'btnPrevPage' and method 'onBtnPrevPageClicked'");
    target.btnPrevPage = Utils.castView(view, R.id.btnPrevPage, "field 'btnPrevPage'", Button.class);
    btnPrevPageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnPrevPageClicked();
      }
    });
    target.txtNotFound = Utils.findRequiredViewAsType(source, R.id.txtNotFound, "field 'txtNotFound'", TextView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.txtWaveLoading = Utils.findRequiredViewAsType(source, R.id.txtWaveLoading, "field 'txtWaveLoading'", TextView.class);
    target.imgPixabay = Utils.findRequiredViewAsType(source, R.id.imgPixabay, "field 'imgPixabay'", ImageView.class);
    target.imageWaveLoad = Utils.findRequiredViewAsType(source, R.id.imageWaveLoad, "field 'imageWaveLoad'", ImageView.class);
  }

  @Override
  public void unbind() {
    ImageSearchActivity target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.loadingGroup = null;
    target.btnNextPage = null;
    target.btnPrevPage = null;
    target.txtNotFound = null;
    target.txtTitle = null;
    target.txtWaveLoading = null;
    target.imgPixabay = null;
    target.imageWaveLoad = null;

    // Removing the listeners drops the anonymous listener objects that hold a reference to the
    // activity.
    btnNextPageView.setOnClickListener(null);
    btnNextPageView = null;
    btnPrevPageView.setOnClickListener(null);
    btnPrevPageView = null;
  }
}
