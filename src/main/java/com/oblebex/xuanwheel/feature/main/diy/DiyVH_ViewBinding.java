/*
 * Finds a DiyVH item's image view and ratio layout by id and assigns them to the holder's fields.
 * unbind nulls both fields and works only once.
 */
package com.oblebex.xuanwheel.feature.main.diy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblebex.xuanwheel.custom.view.CircleImageView;
import com.oblebex.xuanwheel.custom.view.RatioLayout;
import com.garrenia.xuanwheel.R;

public class DiyVH_ViewBinding implements Unbinder {
  private DiyVH target;

  @UiThread
  public DiyVH_ViewBinding(DiyVH target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the item view or the view found has a different
    // type.
    target.mDiyItemIv = Utils.findRequiredViewAsType(source, R.id.diy_item_iv, "field 'mDiyItemIv'", CircleImageView.class);
    target.mDiyItemLayout = Utils.findRequiredViewAsType(source, R.id.diy_item_layout, "field 'mDiyItemLayout'", RatioLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiyVH target = this.target;
    // target is nulled before the fields, so any second unbind fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDiyItemIv = null;
    target.mDiyItemLayout = null;
  }
}
