/*
 * Binds the color row's circle image and check-mark views into DIYColorVH and nulls both on
 * unbind. The lookups fail at once if either id is missing or has another view type.
 */
package com.oblebex.xuanwheel.feature.diy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblebex.xuanwheel.custom.view.CircleImageView;
import com.garrenia.xuanwheel.R;

public class DIYColorVH_ViewBinding implements Unbinder {
    private DIYColorVH target;

    @UiThread
    public DIYColorVH_ViewBinding(DIYColorVH target, View source) {
        this.target = target;

        target.mIvColor = Utils.findRequiredViewAsType(source, R.id.iv_color, "field 'mIvColor'", CircleImageView.class);
        target.mIvChecked = Utils.findRequiredViewAsType(source, R.id.iv_checked, "field 'mIvChecked'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DIYColorVH target = this.target;
        // Calling unbind twice throws, because the target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvColor = null;
        target.mIvChecked = null;
    }
}
