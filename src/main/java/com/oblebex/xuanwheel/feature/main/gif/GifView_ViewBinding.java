/*
 * Fills GifView's page indicator, RecyclerView and delete bar fields from its view tree, and
 * clears them again on unbind.
 */
package com.oblebex.xuanwheel.feature.main.gif;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblebex.xuanwheel.custom.view.MyPageIndicator;
import com.garrenia.xuanwheel.R;

public class GifView_ViewBinding implements Unbinder {
  private GifView target;

  @UiThread
  public GifView_ViewBinding(GifView target) {
    // Uses the GifView itself as the view to search.
    this(target, target);
  }

  @UiThread
  public GifView_ViewBinding(GifView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or its view has another type; the quoted
    // field name goes into that message.
    target.mPageIndicator = Utils.findRequiredViewAsType(source, R.id.page_indicator, "field 'mPageIndicator'", MyPageIndicator.class);
    target.mGifViewRv = Utils.findRequiredViewAsType(source, R.id.gif_view_rv, "field 'mGifViewRv'", RecyclerView.class);
    target.mGifDeleteBar = Utils.findRequiredViewAsType(source, R.id.gif_delete_bar, "field 'mGifDeleteBar'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GifView target = this.target;
    // A second unbind throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPageIndicator = null;
    target.mGifViewRv = null;
    target.mGifDeleteBar = null;
  }
}
