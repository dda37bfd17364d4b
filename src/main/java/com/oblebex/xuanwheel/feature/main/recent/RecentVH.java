/*
 * Binds one recent picture into a grid cell. A click reports the picture to the adapter's
 * listener, and a null path hides the cell. A missing file clears the image; otherwise the file is
 * loaded into the image view through BaseUtil's transform.
 */
package com.oblebex.xuanwheel.feature.main.recent;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.oblebex.xuanwheel.api.OnItemClickListener;
import com.oblebex.xuanwheel.custom.view.RatioLayout;
import com.oblebex.xuanwheel.framework.BaseViewHolder;
import com.oblebex.xuanwheel.model.bean.LocalPicture;
import com.oblebex.xuanwheel.utils.BaseUtil;
import com.garrenia.xuanwheel.R;

import java.io.File;

class RecentVH extends BaseViewHolder<LocalPicture> {
    @BindView(R.id.recent_item_iv)
    ImageView mRecentItemIv;
    @BindView(R.id.recent_item_layout)
    RatioLayout mRecentItemLayout;

    RecentVH(Context context, ViewGroup parent) {
        super(context,parent, R.layout.main_recent_item);
    }

    @Override
    protected void bindData(final LocalPicture localPicture, int position, final OnItemClickListener listener) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored when no listener was given; the picture is reported with zero
                // for both the type and the position.
                if(listener == null){return;}
                listener.onItemClick(localPicture,0,0);
            }
        });
        if(localPicture.getPath() == null){
            // INVISIBLE rather than GONE keeps the empty cell's space, so neighbouring cells keep
            // their place.
            mRecentItemLayout.setVisibility(View.INVISIBLE);
            return;
        }else{
            mRecentItemLayout.setVisibility(View.VISIBLE);
        }

        File file = new File(localPicture.getPath());
        // A picture whose file is gone is not loaded, and the image view shows nothing.
        if (!file.exists()) {
            Glide.clear(mRecentItemIv);
            return;
        }

        BaseUtil.loadWithTransform(file, getContext()).into(mRecentItemIv);
    }
}
