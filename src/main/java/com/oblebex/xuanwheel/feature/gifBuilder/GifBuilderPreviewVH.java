/*
 * Shows one preview frame in a circular image and forwards taps on its row to the item listener.
 * bindData keeps the listener and the frame only weakly and records the position. A later tap
 * reports that position.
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
import com.garrenia.xuanwheel.R;

import java.lang.ref.WeakReference;

public class GifBuilderPreviewVH extends BaseViewHolder<GifFrameBean> {

    @BindView(R.id.iv_image) CircleImageView mIvImage;
    @BindView(R.id.rv_item) RelativeLayout mRvItem;

    WeakReference<OnItemClickListener> mListener;

    int mPosition = -1;

    WeakReference<GifFrameBean> frame;

    public GifBuilderPreviewVH(Context mContext, ViewGroup parent) {
        super(mContext, parent, R.layout.gif_preview_item);
    }

    @Override
    protected void bindData(GifFrameBean data, int position, OnItemClickListener listener) {
        mPosition = position;
        mListener = new WeakReference<>(listener);
        frame = new WeakReference<>(data);

        // Shows the original bitmap, not the recolored current one.
        mIvImage.setImageBitmap(data.getOriginBitmap());
    }

    @OnClick(R.id.rv_item)
    public void didTapPreviewItem() {
        // The tap passes null as the item and 0 as the second argument, so only the position
        // identifies the frame.
        if (mListener.get() != null) {
            mListener.get().onItemClick(null, 0, mPosition);
        }
    }
}
