/*
 * Shows one frame of the preview strip as a circular image and reports taps on it by position.
 * bindData stores the bean and listener behind weak references, records the position, and loads
 * the image. A tap reads the listener back and passes it only the stored position.
 */
package com.oblebex.xuanwheel.feature.gif;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.oblebex.xuanwheel.api.OnItemClickListener;
import com.oblebex.xuanwheel.custom.view.CircleImageView;
import com.oblebex.xuanwheel.framework.BaseViewHolder;
import com.oblebex.xuanwheel.model.gif.bean.ImageBean;
import com.oblebex.xuanwheel.utils.BaseUtil;
import com.garrenia.xuanwheel.R;

import java.io.File;
import java.lang.ref.WeakReference;

public class LoopPreviewVH extends BaseViewHolder<ImageBean> {

    @BindView(R.id.iv_image)
    CircleImageView mIvImage;

    @BindView(R.id.rv_item)
    RelativeLayout mRvItem;

    /**
     * Held weakly, so the holder does not keep the bean or listener alive; once either is
     * collected, loading or click delivery is skipped.
     */
    WeakReference<ImageBean> imageBean;

    WeakReference<OnItemClickListener> mListener;

    /**
     * -1 until bindData runs, so a tap before binding would report index -1.
     */
    int mPosition = -1;
    public LoopPreviewVH(Context context, ViewGroup parent) {
        super(context, parent, R.layout.gif_preview_item);
    }

    @Override
    protected void bindData(ImageBean data, int position, OnItemClickListener listener) {
        imageBean = new WeakReference<ImageBean>(data);
        mPosition = position;
        mListener = new WeakReference<OnItemClickListener>(listener);
        setupView();
    }

    void setupView(){

        // Loading stops if the bean has been collected.
        ImageBean bean = imageBean.get();
        if (bean == null){
            return;
        }

        File file = new File(bean.getPath());
        // The image is loaded only if its file exists; otherwise the view keeps whatever it showed
        // before.
        if (file.exists()){
            BaseUtil.load(file).into(mIvImage);
        }
    }


    @OnClick(R.id.rv_item)
    public void didSelectTheItem(){

        // The listener is read back from its weak reference and may be gone, in which case the tap
        // is ignored.
        OnItemClickListener listener = mListener.get();
        if (listener != null){
            // Only the index is meaningful. The data and viewIdOrType arguments are placeholders that
            // the preview listener ignores.
            listener.onItemClick(null, 0, mPosition);
        }
    }
}
