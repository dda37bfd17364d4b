/*
 * Fills DiyView's page indicator, RecyclerView and delete bar fields by looking up their ids in a
 * source view, failing if any is missing or of the wrong type; unbind sets them back to null.
 */
package com.oblebex.xuanwheel.feature.main.diy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblebex.xuanwheel.custom.view.MyPageIndicator;
import com.garrenia.xuanwheel.R;

public class DiyView_ViewBinding implements Unbinder {
	private DiyView target;

	@UiThread
	public DiyView_ViewBinding(DiyView target) {
		// The single-argument form uses the DiyView itself as the view to search.
		this(target, target);
	}

	@UiThread
	public DiyView_ViewBinding(DiyView target, View source) {
		this.target = target;
		target.mPageIndicator =
				Utils.findRequiredViewAsType(source, R.id.page_indicator,
						"field 'mPageIndicator'", MyPageIndicator.class);
		target.mDiyViewRv =
				Utils.findRequiredViewAsType(source, R.id.diy_view_rv,
						"field 'mDiyViewRv'", RecyclerView.class);
		target.mDiyDeleteBar =
				Utils.findRequiredViewAsType(source, R.id.diy_delete_bar,
						"field 'mDiyDeleteBar'", LinearLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		DiyView target = this.target;
		// A second unbind throws, since the target was cleared by the first.
		if (target == null){
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.mPageIndicator = null;
		target.mDiyViewRv = null;
		target.mDiyDeleteBar = null;
	}
}
