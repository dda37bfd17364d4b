/*
 * Points SettingActivity's settingView field at the view with id view_setting and clears the field
 * again on unbind. The one-argument constructor searches the activity's decor view; the
 * two-argument one searches any root it is given.
 */
package com.oblebex.xuanwheel.feature.Setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garrenia.xuanwheel.R;

/**
 * Binds the setting view found in the activity's decor view.
 */
public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, so a wrong
    // layout fails at bind time rather than later.
    target.settingView = Utils.findRequiredViewAsType(source, R.id.view_setting, "field 'settingView'", SettingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // this.target is cleared first, so a second unbind() throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity no longer holds a reference to the view, and code reading
    // settingView sees null.
    target.settingView = null;
  }
}
