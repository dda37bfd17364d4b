package com.oblebex.xuanwheel.feature.main.gif;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblebex.xuanwheel.custom.view.RatioLayout;
import com.garrenia.xuanwheel.R;

/**
 * Fills GifVH's RatioLayout and ImageView fields by looking up their ids in the item view, failing
 * if either is missing or of another type; unbind sets both back to null.
 */
public class GifVH_ViewBinding implements Unbinder {
	private GifVH target;

	@UiThread
	public GifVH_ViewBinding(GifVH target, View source) {
		this.target = target;
		target.mGifItemLayout =
				Utils.findRequiredViewAsType(source, R.id.gif_item_layout,
						"field 'mGifItemLayout'", RatioLayout.class);
		target.mGifItemIv =
				Utils.findRequiredViewAsType(source, R.id.gif_item_iv,
						"field 'mGifItemIv'", ImageView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		GifVH target = this.target;
		// A second unbind throws, since the target was cleared by the first.
		if (target == null){
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.mGifItemLayout = null;
		target.mGifItemIv = null;
	}
}
