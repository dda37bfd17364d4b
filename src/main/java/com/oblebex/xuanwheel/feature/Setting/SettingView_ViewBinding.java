/*
 * Binder that wires SettingView to its layout. The constructor finds each required view by id
 * under the source view and assigns it to the target's field. It attaches a debouncing click
 * listener to each clickable view, forwarding to the matching handler method. It keeps the
 * clickable views so unbind can detach the listeners and clear every reference. Unbind works once;
 * a second call throws.
 */
package com.oblebex.xuanwheel.feature.Setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrenia.xuanwheel.R;

public class SettingView_ViewBinding implements Unbinder {
  private SettingView target;

  private View clickModeSwitchView;

  private View frontWheelNameView;

  private View rearWheelNameView;

  private View frontWheelSettingView;

  private View rearWheelSettingView;

  private View sendingSpeedConfigView;

  private View clickModeBlockView;

  @UiThread
  public SettingView_ViewBinding(SettingView target) {
    // With one argument, the target view is itself the root searched for ids.
    this(target, target);
  }

  @UiThread
  public SettingView_ViewBinding(final SettingView target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.frontLabel = Utils.findRequiredViewAsType(source, R.id.Setting_front_angle_detail, "field 'frontLabel'", TextView.class);
    target.rearLabel = Utils.findRequiredViewAsType(source, R.id.Setting_rear_angle_detail, "field 'rearLabel'", TextView.class);
    target.frontName = Utils.findRequiredViewAsType(source, R.id.Setting_front_name_detail, "field 'frontName'", TextView.class);
    target.rearName = Utils.findRequiredViewAsType(source, R.id.Setting_rear_name_detail, "field 'rearName'", TextView.class);
    target.mtoolbar = Utils.findRequiredViewAsType(source, R.id.setting_view_tool_bar, "field 'mtoolbar'", Toolbar.class);
    // The switch id backs both a field and a click handler, so it is found once, cast for the
    // field and kept for unbinding.
    view = Utils.findRequiredView(source, R.id.click_mode_switch, "field 'aSwitch' and method 'click_switch_to_change_click_mode'");
    target.aSwitch = Utils.castView(view, R.id.click_mode_switch, "field 'aSwitch'", Switch.class);
    clickModeSwitchView = view;
    // Butter Knife's debouncer ignores a click that arrives before the previous one is released,
    // so a quick double tap runs a handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_switch_to_change_click_mode();
      }
    });
    target.currentSpeedLabel = Utils.findRequiredViewAsType(source, R.id.fast_wheel_current_sending_speed, "field 'currentSpeedLabel'", TextView.class);
    // Views used only for clicks are not stored on the target; this binder keeps them so unbind
    // can reach their listeners.
    view = Utils.findRequiredView(source, R.id.front_wheel_name_setting, "method 'on_click_change_front_name'");
    frontWheelNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.on_click_change_front_name();
      }
    });
    view = Utils.findRequiredView(source, R.id.rear_wheel_name_setting, "method 'on_click_change_rear_name'");
    rearWheelNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.on_click_change_rear_name();
      }
    });
    view = Utils.findRequiredView(source, R.id.front_wheel_setting, "method 'want_set_front_wheel_angle'");
    frontWheelSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.want_set_front_wheel_angle();
      }
    });
    view = Utils.findRequiredView(source, R.id.rear_wheel_setting, "method 'want_set_rear_wheel_angle'");
    rearWheelSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.want_set_rear_wheel_angle();
      }
    });
    view = Utils.findRequiredView(source, R.id.fast_wheel_sending_speed_config, "method 'want_setup_speed'");
    sendingSpeedConfigView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.want_setup_speed();
      }
    });
    // The whole click-mode row has its own handler, separate from the switch inside it.
    view = Utils.findRequiredView(source, R.id.setting_click_mode_block, "method 'want_to_change_the_click_mode'");
    clickModeBlockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.want_to_change_the_click_mode();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingView target = this.target;
    // A cleared target marks an earlier unbind, so repeat calls fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first means any later call hits the check above.
    this.target = null;

    // Nulling the fields drops the target's references to the inflated views.
    target.frontLabel = null;
    target.rearLabel = null;
    target.frontName = null;
    target.rearName = null;
    target.mtoolbar = null;
    target.aSwitch = null;
    target.currentSpeedLabel = null;

    // The anonymous listeners hold the target, so each is removed before its view reference is
    // dropped.
    clickModeSwitchView.setOnClickListener(null);
    clickModeSwitchView = null;
    frontWheelNameView.setOnClickListener(null);
    frontWheelNameView = null;
    rearWheelNameView.setOnClickListener(null);
    rearWheelNameView = null;
    frontWheelSettingView.setOnClickListener(null);
    frontWheelSettingView = null;
    rearWheelSettingView.setOnClickListener(null);
    rearWheelSettingView = null;
    sendingSpeedConfigView.setOnClickListener(null);
    sendingSpeedConfigView = null;
    clickModeBlockView.setOnClickListener(null);
    clickModeBlockView = null;
  }
}
