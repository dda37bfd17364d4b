/*
 * Binds the recent screen's views into a RecentView. The constructor looks up each required view
 * in the source hierarchy and assigns it to a field on the target. The four menu image buttons
 * also get a debouncing click listener that forwards to target.onClick. Each of those four buttons
 * is kept in its own field so unbind can later detach its listener. unbind may run only once; it
 * nulls the target's fields, removes the listeners and drops the held views.
 */
package com.oblebex.xuanwheel.feature.main.recent;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblebex.xuanwheel.custom.view.ArcMenu;
import com.oblebex.xuanwheel.custom.view.MyPageIndicator;
import com.garrenia.xuanwheel.R;

public class RecentView_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; finding it null is what makes a second unbind
   * throw.
   */
  private RecentView target;

  /**
   * Holds the download button so unbind can remove the click listener attached to it; the next
   * three fields do the same for the DIY, GIF and new-GIF buttons.
   */
  private View view2131296429;

  private View view2131296428;

  private View view2131296430;

  private View view2131296431;

  @UiThread
  public RecentView_ViewBinding(RecentView target) {
    // Uses the target itself as the root for view lookups, so RecentView must already contain the
    // bound children.
    this(target, target);
  }

  @UiThread
  public RecentView_ViewBinding(final RecentView target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.mRecentDeleteBar = Utils.findRequiredViewAsType(source, R.id.recent_delete_bar, "field 'mRecentDeleteBar'", LinearLayout.class);
    // The same view serves as both a field and a click source, so it is found once and then cast
    // for the field.
    view = Utils.findRequiredView(source, R.id.main_menu_download, "field 'mMainMenuDownload' and method 'onClick'");
    target.mMainMenuDownload = Utils.castView(view, R.id.main_menu_download, "field 'mMainMenuDownload'", ImageView.class);
    view2131296429 = view;
    // DebouncingOnClickListener suppresses repeated clicks within the same frame before calling
    // doClick; all four buttons share the single target.onClick, which has to tell them apart by
    // the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_menu_diy, "field 'mMainMenuDiy' and method 'onClick'");
    target.mMainMenuDiy = Utils.castView(view, R.id.main_menu_diy, "field 'mMainMenuDiy'", ImageView.class);
    view2131296428 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_menu_gif, "field 'mMainMenuGif' and method 'onClick'");
    target.mMainMenuGif = Utils.castView(view, R.id.main_menu_gif, "field 'mMainMenuGif'", ImageView.class);
    view2131296430 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_menu_new_gif, "field 'mMainMenuNewGif' and method 'onClick'");
    target.mMainMenuNewGif = Utils.castView(view, R.id.main_menu_new_gif, "field 'mMainMenuNewGif'", ImageView.class);
    view2131296431 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mMainArcMenu = Utils.findRequiredViewAsType(source, R.id.main_arc_menu, "field 'mMainArcMenu'", ArcMenu.class);
    target.mRecentViewRv = Utils.findRequiredViewAsType(source, R.id.recent_view_rv, "field 'mRecentViewRv'", RecyclerView.class);
    target.mPageIndicator = Utils.findRequiredViewAsType(source, R.id.page_indicator, "field 'mPageIndicator'", MyPageIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecentView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecentDeleteBar = null;
    target.mMainMenuDownload = null;
    target.mMainMenuDiy = null;
    target.mMainMenuGif = null;
    target.mMainMenuNewGif = null;
    target.mMainArcMenu = null;
    target.mRecentViewRv = null;
    target.mPageIndicator = null;

    // The target's fields are already null at this point, so these held views are the only
    // remaining way to reach the buttons and remove their listeners.
    view2131296429.setOnClickListener(null);
    view2131296429 = null;
    view2131296428.setOnClickListener(null);
    view2131296428 = null;
    view2131296430.setOnClickListener(null);
    view2131296430 = null;
    view2131296431.setOnClickListener(null);
    view2131296431 = null;
  }
}
