/*
 * Binds GifActivity's mViewGif field to the GifView with id view_gif, and sets it back to null on
 * unbind.
 */
package com.oblebex.xuanwheel.feature.gif;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garrenia.xuanwheel.R;

public class GifActivity_ViewBinding implements Unbinder {
    private GifActivity target;

    @UiThread
    public GifActivity_ViewBinding(GifActivity target) {
        // For an activity the search starts at the window's decor view, which contains the whole
        // content layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GifActivity_ViewBinding(GifActivity target, View source) {
        this.target = target;

        target.mViewGif = Utils.findRequiredViewAsType(source, R.id.view_gif, "field 'mViewGif'", GifView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GifActivity target = this.target;
        // Calling unbind twice throws because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewGif = null;
    }
}
