/*
 * Binds MainView's widget fields and click handlers to the views under a source view, and undoes
 * that binding in unbind. The constructor looks up each required view by resource id, casts it and
 * stores it on the target. For the four clickable views it also keeps a private reference, so
 * unbind can later detach their listeners. ButterKnife's Utils helpers throw when an id is missing
 * or the view has the wrong type. unbind clears the target's fields and listeners and works only
 * once; a second call throws.
 */
package com.oblebex.xuanwheel.feature.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblebex.xuanwheel.custom.view.PictureLoadProgressBar;
import com.garrenia.xuanwheel.R;

public class MainView_ViewBinding implements Unbinder {
  /**
   * The MainView being bound; unbind sets it to null to mark the bindings as cleared.
   */
  private MainView target;

  /**
   * Left wheel view, kept only so unbind can remove its click listener.
   */
  private View view2131296301;

  private View view2131296304;

  private View view2131296433;

  private View view2131296432;

  @UiThread
  public MainView_ViewBinding(MainView target) {
    // The target itself is the root that is searched, so every id below must be in MainView's own
    // view hierarchy.
    this(target, target);
  }

  @UiThread
  public MainView_ViewBinding(final MainView target, View source) {
    this.target = target;

    View view;
    target.mMainViewTabLayout = Utils.findRequiredViewAsType(source, R.id.main_view_tab_layout, "field 'mMainViewTabLayout'", TabLayout.class);
    target.mMainViewOuterViewPager = Utils.findRequiredViewAsType(source, R.id.main_view_outer_view_pager, "field 'mMainViewOuterViewPager'", ViewPager.class);
    target.mMainViewLinearLayout = Utils.findRequiredViewAsType(source, R.id.main_view_linear_layout, "field 'mMainViewLinearLayout'", LinearLayout.class);
    target.mMainViewBicycle = Utils.findRequiredViewAsType(source, R.id.main_view_bicycle, "field 'mMainViewBicycle'", ImageView.class);
    target.mMainViewBicycleLayout = Utils.findRequiredViewAsType(source, R.id.main_view_bicycle_layout, "field 'mMainViewBicycleLayout'", RelativeLayout.class);
    // The description names both the field and the click method, so a failed lookup reports both
    // bindings.
    view = Utils.findRequiredView(source, R.id.bicycle_left_wheel_view, "field 'mBicycleLeftWheelView' and method 'onViewClicked'");
    target.mBicycleLeftWheelView = Utils.castView(view, R.id.bicycle_left_wheel_view, "field 'mBicycleLeftWheelView'", ImageView.class);
    view2131296301 = view;
    // The debouncing listener drops clicks that arrive while an earlier click is still being
    // dispatched, so a fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Both wheel views call the same onViewClicked and pass the clicked view, which is how the
        // two are told apart.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bicycle_right_wheel_view, "field 'mBicycleRightWheelView' and method 'onViewClicked'");
    target.mBicycleRightWheelView = Utils.castView(view, R.id.bicycle_right_wheel_view, "field 'mBicycleRightWheelView'", ImageView.class);
    view2131296304 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mBicycleLeftProBar = Utils.findRequiredViewAsType(source, R.id.bicycle_left_pro_bar, "field 'mBicycleLeftProBar'", PictureLoadProgressBar.class);
    target.mBicycleRightProBar = Utils.findRequiredViewAsType(source, R.id.bicycle_right_pro_bar, "field 'mBicycleRightProBar'", PictureLoadProgressBar.class);
    target.mBicycleLeftWheelTv = Utils.findRequiredViewAsType(source, R.id.bicycle_left_wheel_tv, "field 'mBicycleLeftWheelTv'", TextView.class);
    target.mBicycleRightWheelTv = Utils.findRequiredViewAsType(source, R.id.bicycle_right_wheel_tv, "field 'mBicycleRightWheelTv'", TextView.class);
    // Click-only binding: no field on the target receives this view.
    view = Utils.findRequiredView(source, R.id.main_to_setting, "method 'didTouchUpInsideSettingButton'");
    view2131296433 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.didTouchUpInsideSettingButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_to_gift, "method 'didTouchUpInsideGiftButton'");
    view2131296432 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.didTouchUpInsideGiftButton();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainView target = this.target;
    // Stops a second unbind; a binder cannot be reused once it has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are reset, so a repeated call always fails at the check
    // above.
    this.target = null;

    target.mMainViewTabLayout = null;
    target.mMainViewOuterViewPager = null;
    target.mMainViewLinearLayout = null;
    target.mMainViewBicycle = null;
    target.mMainViewBicycleLayout = null;
    target.mBicycleLeftWheelView = null;
    target.mBicycleRightWheelView = null;
    target.mBicycleLeftProBar = null;
    target.mBicycleRightProBar = null;
    target.mBicycleLeftWheelTv = null;
    target.mBicycleRightWheelTv = null;

    // The anonymous listeners hold the target, so they are detached here; otherwise these views
    // would keep the MainView reachable.
    view2131296301.setOnClickListener(null);
    view2131296301 = null;
    view2131296304.setOnClickListener(null);
    view2131296304 = null;
    view2131296433.setOnClickListener(null);
    view2131296433 = null;
    view2131296432.setOnClickListener(null);
    view2131296432 = null;
  }
}
