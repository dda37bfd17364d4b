/*
 * Shows one image of the gif builder grid from a file path and reports taps on the row to the
 * adapter's click listener. bindData stores the position, the item's type and weak references to
 * the item and listener, then loads the file or clears the image. The click handler later reads
 * those stored values and hands the listener a null item with the stored type and position.
 */
package com.oblebex.xuanwheel.feature.gif;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.oblebex.xuanwheel.api.OnItemClickListener;
import com.oblebex.xuanwheel.custom.view.CircleImageView;
import com.oblebex.xuanwheel.framework.BaseViewHolder;
import com.oblebex.xuanwheel.model.gif.bean.ImageBean;
import com.oblebex.xuanwheel.utils.BaseUtil;
import com.garrenia.xuanwheel.R;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * ViewHolder for a Gif image item
 */

public class GifVH extends BaseViewHolder<ImageBean> {

    //图片
    @BindView(R.id.iv_image) CircleImageView mIvImage;
    //图片外层布局控件
    @BindView(R.id.rv_item) RelativeLayout mRvItem;

    WeakReference<ImageBean> mImageBean;
    /**
     * Held weakly, so a click after the listener has been garbage-collected does nothing.
     */
    WeakReference<OnItemClickListener> mListener;
    private int mPosition;

    private int mType;

    GifVH(Context context, ViewGroup parent) {
        super(context, parent, R.layout.gif_builder_item);
    }

    @Override
    protected void bindData(ImageBean data, int position, OnItemClickListener listener) {
        mPosition = position;
        mImageBean = new WeakReference<>(data);
        mListener = new WeakReference<>(listener);

        // Cached so the click can report the type without reaching the item.
        mType = data.getType();

        File imageFile = new File(data.getPath());

        // If the file does not exist, nothing is loaded into mIvImage, which shows nothing.
        if (imageFile.exists()){
            //加载图片
            BaseUtil.load(imageFile).into(mIvImage);
        } else {
            // Clearing cancels any earlier load into this recycled image view, so it does not keep
            // showing another item's picture.
            Glide.clear(mIvImage);
        }
    }

    @OnClick(R.id.rv_item)
    public void setItemSelectStatus(){
        OnItemClickListener listener = mListener.get();
        if (listener != null){
            // The item is passed as null; receivers must identify it from the position.
            listener.onItemClick(null,mType,mPosition);
        }
    }
}
