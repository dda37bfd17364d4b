/*
 * Binds the GIF builder view from the activity's layout into its gifView field and clears it again
 * on unbind. The one-argument constructor searches the window's decor view. unbind may run only
 * once; a second call throws IllegalStateException.
 */
package com.oblebex.xuanwheel.feature.gifBuilder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garrenia.xuanwheel.R;

public class GifBuilderActivity_ViewBinding implements Unbinder {
  private GifBuilderActivity target;

  @UiThread
  public GifBuilderActivity_ViewBinding(GifBuilderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GifBuilderActivity_ViewBinding(GifBuilderActivity target, View source) {
    this.target = target;

    target.gifView = Utils.findRequiredViewAsType(source, R.id.view_gif_builder, "field 'gifView'", GifBuilderView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GifBuilderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gifView = null;
  }
}
