/*
 * Shows one entry of the loaded-frame list and forwards taps to the item listener with the frame
 * and its position. Position 0 is drawn as the plus icon of the add entry. Other positions go
 * through setupLayout, which shows the frame's original bitmap. setupLayout returns early for
 * position 0 or below, or when the weakly held frame has been collected.
 */
package com.oblebex.xuanwheel.feature.gifBuilder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.oblebex.xuanwheel.api.OnItemClickListener;
import com.oblebex.xuanwheel.custom.view.CircleImageView;
import com.oblebex.xuanwheel.framework.BaseViewHolder;
import com.oblebex.xuanwheel.utils.BaseUtil;
import com.garrenia.xuanwheel.R;

import java.lang.ref.WeakReference;

public class GifBuilderVH extends BaseViewHolder<GifFrameBean> {

    @BindView(R.id.iv_image) CircleImageView mIvImage;
    @BindView(R.id.rv_item) RelativeLayout mRvItem;

    WeakReference<OnItemClickListener> mListener;

    int mPosition = -1;

    WeakReference<GifFrameBean> frame;

    GifBuilderVH(Context mContext, ViewGroup parent) {
        super(mContext, parent, R.layout.gif_builder_item);
    }

    @Override
    protected void bindData(GifFrameBean data, int position, OnItemClickListener listener) {
        mPosition = position;
        mListener = new WeakReference<>(listener);
        frame = new WeakReference<>(data);

        // Position, not frame content, picks the add look. This matches the presenter's list,
        // where index 0 is the EmptyBean placeholder.
        if (mPosition == 0) {
            mIvImage.setImageDrawable(BaseUtil.getDrawable(R.drawable.ic_main_plus));
        } else {
            setupLayout();
        }
    }

    @OnClick(R.id.rv_item)
    public void setItemSelectStatus() {
        if (mListener.get() != null) {
            // Unlike the preview holder, the tap passes the frame itself. It is null once the weak
            // reference has been cleared.
            mListener.get().onItemClick(frame.get(), 0, mPosition);
        }
    }

    void setupLayout() {
        if (mPosition <= 0) {
            return;
        }
        if (frame.get() == null) {
            return;
        }

        if (frame.get() == null) {
            return;
        }

        mIvImage.setImageBitmap(frame.get().getOriginBitmap());
    }

}
