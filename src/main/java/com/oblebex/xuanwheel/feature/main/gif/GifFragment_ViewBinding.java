/*
 * Fills GifFragment's GifView field by looking up its id in a source view, failing if the view is
 * missing or of another type, and unbind sets it back to null.
 */
package com.oblebex.xuanwheel.feature.main.gif;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garrenia.xuanwheel.R;

public class GifFragment_ViewBinding implements Unbinder {
	private GifFragment target;

	@UiThread
	public GifFragment_ViewBinding(GifFragment target, View source) {
		this.target = target;
		target.mMainViewGif =
				Utils.findRequiredViewAsType(source, R.id.main_view_gif,
						"field 'mMainViewGif'", GifView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		GifFragment target = this.target;
		// A second unbind throws, since the target was cleared by the first.
		if (target == null){
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.mMainViewGif = null;
	}
}
