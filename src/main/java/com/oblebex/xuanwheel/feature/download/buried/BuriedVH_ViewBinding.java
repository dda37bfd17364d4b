/*
 * Butter Knife binding for BuriedVH: the constructor finds the row's image, counter, label,
 * progress bar and download button by id and assigns each to the holder's field. It routes button
 * clicks to BuriedVH.onClick through a debouncing listener. unbind clears those fields and
 * detaches the click listener.
 */
package com.oblebex.xuanwheel.feature.download.buried;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrenia.xuanwheel.R;

public class BuriedVH_ViewBinding implements Unbinder {
  private BuriedVH target;

  /**
   * Kept so that unbind can remove the click listener from the same button after the holder's
   * field has been cleared.
   */
  private View llyDownloadView;

  @UiThread
  public BuriedVH_ViewBinding(final BuriedVH target, View source) {
    this.target = target;

    View view;
    target.mIvImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'mIvImage'", ImageView.class);
    target.mTvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'mTvNum'", TextView.class);
    target.mTvDownload = Utils.findRequiredViewAsType(source, R.id.tv_download, "field 'mTvDownload'", TextView.class);
    target.mPbDownload = Utils.findRequiredViewAsType(source, R.id.pb_download, "field 'mPbDownload'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.lly_download, "field 'mLlyDownload' and method 'onClick'");
    target.mLlyDownload = Utils.castView(view, R.id.lly_download, "field 'mLlyDownload'", LinearLayout.class);
    llyDownloadView = view;
    // DebouncingOnClickListener suppresses repeated clicks in quick succession, which keeps a
    // rapid double tap from reaching onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BuriedVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvImage = null;
    target.mTvNum = null;
    target.mTvDownload = null;
    target.mPbDownload = null;
    target.mLlyDownload = null;

    // Clearing the listener drops the button's reference to this binding and to its target holder.
    llyDownloadView.setOnClickListener(null);
    llyDownloadView = null;
  }
}
