/*
 * Custom view for the GIF-building screen, showing a three-column grid of candidate frames, a
 * one-row strip of chosen frames, a looping preview, a duration slider and save and colour
 * buttons. The presenter owns the frame lists. Clicks are forwarded to it, and the view then
 * re-reads getCurrentList or getPreview and rebuilds the preview in showAnim. The slider sets
 * mCurrentDuration, which is both the per-frame delay of the preview and the value passed to save.
 * Saving first shows a progress dialog; the presenter answers through hideProgress, saveSuccess or
 * showError.
 */
package com.oblebex.xuanwheel.feature.gifBuilder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.oblebex.xuanwheel.api.OnItemClickListener;
import com.oblebex.xuanwheel.event.EmptyEvent;
import com.oblebex.xuanwheel.framework.BaseBusView;
import com.oblebex.xuanwheel.utils.BaseUtil;
import com.oblebex.xuanwheel.utils.Log;
import com.garrenia.xuanwheel.R;
import com.xw.repo.BubbleSeekBar;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class GifBuilderView extends BaseBusView<GifBuilderContract.Presenter> implements GifBuilderContract.View, BubbleSeekBar.OnProgressChangedListener, ColorAdjustDialog.OnColorChanged{

    @BindView(R.id.tv_save)TextView mTvSave;
    @BindView(R.id.tv_min_duration)TextView mTvMinDuration;
    @BindView(R.id.sb_duration) BubbleSeekBar mSbDuration;
    @BindView(R.id.tv_max_duration) TextView mTvMaxDuration;
    @BindView(R.id.tv_current_duration) TextView mTvCurrentDuration;
    @BindView(R.id.rv_image) RecyclerView mRvImage;
    @BindView(R.id.preview_library) RecyclerView mRvPreview;
    @BindView(R.id.iv_frame) ImageView mIvFrame;
    @BindView(R.id.iv_cover) ImageView mIvCover;
    @BindView(R.id.iv_gif) ImageView mIvGif;
    @BindView(R.id.toolbar) Toolbar mToolbar;
    private ProgressDialog mProgressDialog;
    private GifBuilderAdapter mAdapter;
    private GifBuilderPreviewAdapter previewAdaper;
    /**
     * Colour thresholds start at mid-range 127, seed ColorAdjustDialog when it opens, and are
     * replaced and forwarded to the presenter by colorChanged.
     */
    private int redThreshold=127;
    private int greenThreshold=127;
    private int blueThreshold=127;



    private float mMinDuration = 0.1f;
    private float mMaxDuration = 2;
    /**
     * Seconds per frame, kept to one decimal by onProgressChanged; the default 0.6 becomes a 600
     * ms frame delay in showAnim.
     */
    private float mCurrentDuration = 0.6f;
    private int mCurrentProgress = 60;
    /**
     * Starts as an empty drawable, so the isRunning and stop calls in showAnim and
     * onDetachedFromWindow need no null check; showAnim replaces it on each rebuild.
     */
    private AnimationDrawable mAnimationDrawable = new AnimationDrawable();

    public GifBuilderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyle) {
        mAdapter = new GifBuilderAdapter();
        // Listeners come from lazy getters, so each adapter holds the same cached instance for the
        // life of the view.
        mAdapter.setOnClickListener(getListener());
        previewAdaper = new GifBuilderPreviewAdapter();
        previewAdaper.setOnClickListener(getPreviewListener());
        mRvImage.setItemAnimator(new DefaultItemAnimator());
        mRvImage.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mRvImage.setAdapter(mAdapter);

        mRvPreview.setItemAnimator(new DefaultItemAnimator());
        // A single span with horizontal orientation lays the chosen frames out as one scrolling
        // row.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 1);
        manager.setOrientation(GridLayoutManager.HORIZONTAL);
        mRvPreview.setLayoutManager(manager);
        mRvPreview.setAdapter(previewAdaper);
        // The labels are fixed text matching the 0.1 and 2 s defaults of mMinDuration and
        // mMaxDuration.
        mTvMinDuration.setText(String.valueOf(0.1));
        mTvMaxDuration.setText(String.valueOf(2.0));

        mToolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)getContext()).finish();
            }
        });

        mSbDuration.setOnProgressChangedListener(this);
    }

    @Override
    public void initRecyclerView() {
        // Fills both lists from the presenter; the preview animation is not rebuilt here, only in
        // showAnim.
        mAdapter.refreshData(getPresenter().getCurrentList());
        previewAdaper.refreshData(getPresenter().getPreview());

    }
    private OnItemClickListener<GifFrameBean> onclickListener;
    OnItemClickListener<GifFrameBean> getListener() {
        if (onclickListener == null) {
            onclickListener = new OnItemClickListener<GifFrameBean>() {
                @Override
                public void onItemClick(GifFrameBean bean, int viewIdOrType, int position) {
                    Log.e("GifBuilderView", "Click "+position);
                    // Grid position 0 is reserved for picking an external GIF; every other
                    // position asks the presenter to append that frame.
                    if (position == 0) {
                        Log.e("GifBuilderView", "Want to choose image");
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/gif");
                        // request code for picking an external GIF
                        ((GifBuilderActivity)getContext()).startActivityForResult(intent, 233);
                    } else {
                        // A false result is reported with the eight-frame limit message and the
                        // preview stays as it was.
                        if (getPresenter().addFrameForIndex(position) == false) {
                            BaseUtil.showToast(R.string.gif_max_8_frame);
                        } else {
                            showAnim();
                        }
                    }
                }
            };
        }
        return onclickListener;
    }
    private OnItemClickListener<GifFrameBean> onclickPreviewListerner;
    OnItemClickListener<GifFrameBean> getPreviewListener() {
        if (onclickPreviewListerner == null) {
            onclickPreviewListerner = new OnItemClickListener<GifFrameBean>() {
                @Override
                public void onItemClick(GifFrameBean bean, int viewIdOrType, int position) {
                    // Clicks at or past the preview size are ignored, e.g. with 3 frames a click
                    // at position 3 removes nothing.
                    if (getPresenter().previewSize() > position) getPresenter().removeImageAtIndexPath(position);
                }
            };
        }
        return onclickPreviewListerner;
    }

    @Override
    public void showAnim() {
        // The strip is refreshed first, so it matches the frames the animation is about to be
        // built from.
        previewAdaper.refreshData(getPresenter().getPreview());
        if (getPresenter().getPreview().size() > 0) {
            mIvCover.setVisibility(GONE);
            mIvFrame.setVisibility(View.VISIBLE);
            mIvGif.setVisibility(VISIBLE);
            mIvFrame.bringToFront();
            if (mAnimationDrawable.isRunning()) {
                mAnimationDrawable.stop();
            }
            // A fresh drawable is built each time because AnimationDrawable cannot drop frames,
            // and the frame list or delay may have changed.
            mAnimationDrawable = new AnimationDrawable();
            List<GifFrameBean> list = getPresenter().getPreview();
            for (int i = 0; i < list.size(); ++i) {
                GifFrameBean bean = list.get(i);

                BitmapDrawable frameDrawable = new BitmapDrawable(bean.getCurrentBitmap());
                // The delay is in milliseconds: a duration of 1.2 s gives 1200 ms per frame, and
                // every frame gets the same delay.
                mAnimationDrawable.addFrame(frameDrawable, (int)(1000 * mCurrentDuration));
            }
            mIvGif.setBackgroundDrawable(mAnimationDrawable);

            // Looping keeps the preview running until the next rebuild or until the view is
            // detached.
            mAnimationDrawable.setOneShot(false);
            mAnimationDrawable.start();
        } else {
            // With no chosen frames the cover image is shown instead and any running animation is
            // stopped.
            mIvCover.setVisibility(VISIBLE);
            mIvFrame.setVisibility(View.GONE);
            mIvGif.setVisibility(GONE);
            mIvCover.bringToFront();
            if (mAnimationDrawable.isRunning()) {
                mAnimationDrawable.stop();
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.gif_builder_view;
    }

    @Override
    public void showProgress() {
        // The dialog is built lazily; hideProgress sets it back to null, so the next showProgress
        // makes a new one.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getContext());
            mProgressDialog.setMessage(BaseUtil.getString(R.string.gif_prompt_waiting));
        }
        mProgressDialog.show();
    }

    @Override
    public void hideProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public void finishLoadExternalGif() {
        // Closes the dialog opened for loading and reloads only the candidate grid; the chosen
        // strip is untouched.
        hideProgress();
        mAdapter.refreshData(getPresenter().getCurrentList());
    }

    @Override
    public void showError(String str) {
        BaseUtil.showToast(str);
    }

    @OnClick(R.id.adjust_color_button)
    public void onChangeTheColor(){
        ColorAdjustDialog dialog = new ColorAdjustDialog(this.getContext());
        // Seeding with the stored thresholds makes the dialog reopen at the last chosen colour.
        dialog.setOriginColor(redThreshold,greenThreshold,blueThreshold);
        dialog.setColorChangedListener(this);
        dialog.show();
    }
    @OnClick(R.id.tv_save)
    public void onSaveClick() {
        // The chosen-frame count decides the action: 1 asks for confirmation, then save_single; 2
        // to 8 saves with the current duration; 0 or more than 8 only shows a toast.
        int size = getPresenter().previewSize();
        if (size == 1) {
            new AlertDialog.Builder(getContext()).setTitle(R.string.xuanwheel_question).setMessage(R.string.ask_save_single).setPositiveButton(R.string.main_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showProgress();

                    getPresenter().save_single();
                }
            }).setNegativeButton(R.string.main_cancel, null).show();

        } else if (size > 1 && size <= 8){
            showProgress();
            getPresenter().save(mCurrentDuration);
        }
        else {
            BaseUtil.showToast(R.string.no_selected_images);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAnimationDrawable.stop();
    }

    @Override
    public void saveSuccess() {
        // The dialog cannot be cancelled, so the user must press OK, which also closes the
        // activity.
        new AlertDialog.Builder(getContext()).setMessage(BaseUtil.getString(R.string.gif_message_save_success)).setCancelable(false).setPositiveButton(R.string.gif_prompt_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ((GifBuilderActivity) getContext()).finish();
            }
        }).show();
    }
    @Subscribe
    @Override
    public void onEvent(EmptyEvent event) {
        if (event == null)
            return;
    }
    @SuppressLint("DefaultLocale")
    @Override
    public void onProgressChanged(int progress, float progressFloat) {
        mCurrentProgress = progress;
        // The value is truncated, not rounded, to one decimal: 0.67 becomes 6.7, then 6, then 0.6,
        // shown as "0.6s".
        mCurrentDuration = ((int)(progressFloat * 10)) / 10f;
        mTvCurrentDuration.setText(String.format("%.1f", mCurrentDuration).concat("s"));
    }
    @Override
    public void getProgressOnActionUp(int progress, float progressFloat) {
        // The preview is rebuilt only when the finger lifts, not at every drag step.
        showAnim();
    }

    @Override
    public void getProgressOnFinally(int progress, float progressFloat) {
    }
    @Override
    public void colorChanged(int red, int green, int blue){
        redThreshold = red;
        greenThreshold=green;
        blueThreshold=blue;
        // The presenter receives the new values only after the fields are updated, so a reopened
        // dialog starts at the same colour.
        getPresenter().setColor(redThreshold,greenThreshold,blueThreshold);
    }
}
