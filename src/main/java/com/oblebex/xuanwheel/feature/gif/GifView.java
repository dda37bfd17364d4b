/*
 * Drives the screen that turns picked images into a looping animation: a three-column grid of
 * library images feeds a horizontal preview strip, a seek bar sets the per-frame duration, and the
 * result can be saved. The presenter holds the image lists. This view only reads the library list,
 * the preview beans and their count from it, and asks it to add, remove or save. Every change to
 * the preview set or the mode ends in refreshPreview, which rebuilds the animation from the
 * current frames and duration before refreshing the strip. Dragging the seek bar only updates the
 * duration label; the animation is rebuilt when the finger lifts.
 */
package com.oblebex.xuanwheel.feature.gif;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.oblebex.xuanwheel.api.OnItemClickListener;
import com.oblebex.xuanwheel.event.EmptyEvent;
import com.oblebex.xuanwheel.framework.BaseBusView;
import com.oblebex.xuanwheel.model.gif.bean.ImageBean;
import com.oblebex.xuanwheel.utils.BaseUtil;
import com.garrenia.xuanwheel.R;
import com.xw.repo.BubbleSeekBar;

import org.greenrobot.eventbus.Subscribe;

import java.util.List;

public class GifView extends BaseBusView<GifContract.Presenter> implements GifContract.View , BubbleSeekBar.OnProgressChangedListener{


    @BindView(R.id.tv_save)
    TextView mTvSave;
    @BindView(R.id.cb_gif)
    AppCompatCheckBox mCbGif;
    @BindView(R.id.cb_ppt)
    AppCompatCheckBox mCbPpt;
    @BindView(R.id.tv_min_duration)
    TextView mTvMinDuration;
    @BindView(R.id.sb_duration)
    BubbleSeekBar mSbDuration;
    @BindView(R.id.tv_max_duration)
    TextView mTvMaxDuration;
    @BindView(R.id.tv_current_duration)
    TextView mTvCurrentDuration;
    @BindView(R.id.rv_image)
    RecyclerView mRvImage;
    @BindView(R.id.preview_library)
    RecyclerView mRvPreview;
    @BindView(R.id.iv_frame)
    ImageView mIvFrame;
    @BindView(R.id.iv_cover)
    ImageView mIvCover;
    @BindView(R.id.iv_gif)
    ImageView mIvGif;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * Both listeners are created on first request and then reused, so each adapter keeps one
     * instance.
     */
    private OnItemClickListener onclickListener;
    private OnItemClickListener onclickPreviewListerner;
    private GifAdapter mAdapter;
    private LoopPreviewAdapter mPreviewAdapter;
    private ProgressDialog mProgressDialog;
    /**
     * The bounds of the current mode in seconds: 0.1 to 1 with cb_gif checked, 1 to 30 with cb_ppt
     * checked.
     */
    private float mMinDuration = 0.1f;
    private float mMaxDuration = 1f;
    private float mCurrentDuration = 0.6f;
    /**
     * The seek bar's float progress; processChange maps it onto the current bounds, and the
     * starting 6 gives 0.6 s in the starting cb_gif mode.
     */
    private float mCurrentProgress = 6f;
    boolean isGif = true;

    public GifView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Starts non-null so the stop in onDetachedFromWindow works even if no preview was ever built.
     */
    private AnimationDrawable mAnimationDrawable = new AnimationDrawable();

    /**
     * With at least one preview frame, hides the cover, shows the frame and animation views, and
     * replaces the running animation with a fresh one. With none, it shows only the cover and
     * stops any running animation.
     */
    private void showAnim(){

        if (getPresenter().getPreviewSize() > 0){
            mIvCover.setVisibility(GONE);
            mIvFrame.setVisibility(VISIBLE);
            mIvGif.setVisibility(VISIBLE);
            mIvFrame.bringToFront();
            if (mAnimationDrawable.isRunning()){
                mAnimationDrawable.stop();
            }

            // Rebuild the animation so it reflects the current frames and duration
            mAnimationDrawable = new AnimationDrawable();

            List<ImageBean> list =  getPresenter().getPreviewBean();
            for (ImageBean bean : list){

                // Each refresh decodes every frame again from its file path, so the animation
                // always matches what is on disk.
                Bitmap bitmap = BaseUtil.getImgFromLocal(bean.getPath());

                BitmapDrawable drawable = new BitmapDrawable(bitmap);

                // Seconds become milliseconds per frame, e.g. 0.6 s gives 600 ms; every frame gets
                // the same duration.
                mAnimationDrawable.addFrame(drawable, (int)(mCurrentDuration*1000));
            }
            mIvGif.setBackgroundDrawable(mAnimationDrawable);
            // Loops until stopped, either by the next rebuild or on detach.
            mAnimationDrawable.setOneShot(false);
            mAnimationDrawable.start();
        }else {
            mIvCover.setVisibility(VISIBLE);
            mIvFrame.setVisibility(GONE);
            mIvGif.setVisibility(GONE);
            mIvCover.bringToFront();
            if (mAnimationDrawable != null && mAnimationDrawable.isRunning()){
                mAnimationDrawable.stop();
            }
        }
    }
    @Override
    protected void initView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        mAdapter = new GifAdapter();
        mAdapter.setOnClickListener(getListener());
        mRvImage.setItemAnimator(new DefaultItemAnimator());
        // The image grid uses GifLayout with a column count of 3.
        mRvImage.setLayoutManager(new GifLayout(getContext(), 3));
        mRvImage.setAdapter(mAdapter);


        mPreviewAdapter = new LoopPreviewAdapter();
        mPreviewAdapter.setOnClickListener(getPreviewListener());
        // One span with horizontal orientation makes the preview a single scrolling row.
        final GridLayoutManager manager = new GridLayoutManager(getContext(), 1);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvPreview.setLayoutManager(manager);
        mRvPreview.setAdapter(mPreviewAdapter);

        mSbDuration.setOnProgressChangedListener(this);

        mToolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)getContext()).finish();
            }
        });
    }

    @Override
    public void loadImages() {
        mAdapter.refreshData(getPresenter().getLibraryList());
    }

    /**
     * The dialog cannot be dismissed without its button, and OK closes the hosting activity, which
     * must be a GifActivity for the cast to succeed.
     */
    @Override
    public void saveSuccess() {
        new AlertDialog.Builder(getContext())
                .setMessage(BaseUtil.getString(R.string.gif_message_save_success))
                .setCancelable(false)
                .setPositiveButton(R.string.gif_prompt_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ((GifActivity)getContext()).finish();
                    }
                } )
                .show();
    }



    @Override
    public void showProgress() {

        // The dialog is created only when none exists; hideProgress drops it, so the next show
        // builds a new one.
        if (mProgressDialog == null){
            mProgressDialog = new ProgressDialog(getContext());
        }

        mProgressDialog.setMessage(BaseUtil.getString(R.string.gif_prompt_waiting));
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
    public void showError(String msg) {
        BaseUtil.showToast(msg);
    }


    @Override
    public void refreshPreview() {
        showAnim();
        mPreviewAdapter.refreshData(getPresenter().getPreviewBean());
    }


    /**
     * Both checkboxes act as a radio pair. Switching mode changes the bounds but keeps
     * mCurrentProgress, so the same bar position yields a new duration, e.g. progress 6 gives 0.6
     * s with cb_gif and 18 s with cb_ppt.
     */
    @OnClick({R.id.cb_gif, R.id.cb_ppt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cb_gif: {
                mMinDuration = 0.1f;
                mMaxDuration = 1f;
                setCbGroup(mCbGif, mCbPpt);
                isGif = true;

            }
            break;
            case R.id.cb_ppt:  {
                mMinDuration =1f;
                mMaxDuration = 30f;
                setCbGroup(mCbPpt, mCbGif);
                isGif = false;
            }
            break;
        }
        // Recomputes the duration under the new bounds before the animation is rebuilt with it.
        processChange();
        refreshPreview();

    }

    /**
     * Checks one box, unchecks the other, and shows the current bounds at the ends of the bar, so
     * the bounds must be set before this call.
     */
    private void setCbGroup(AppCompatCheckBox checkedCb, AppCompatCheckBox uncheckedCb) {
        checkedCb.setChecked(true);
        uncheckedCb.setChecked(false);
        mTvMinDuration.setText(String.valueOf(mMinDuration));
        mTvMaxDuration.setText(String.valueOf(mMaxDuration));
    }


    @OnClick(R.id.tv_save)
    public void onSaveClick() {
        // Saving needs at least two preview frames; with zero or one it shows an error dialog and
        // returns without asking the presenter.
        if (getPresenter().getPreviewSize() <= 1) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.xuanwheel_error_title)
                    .setMessage(R.string.please_select_atleast_2_images)
                    .setPositiveButton(R.string.main_confirm, null)
                    .show();
            return;
        }

        // The presenter receives the per-frame duration in milliseconds.
        getPresenter().save(mCurrentDuration*1000);
    }


    /**
     * Stops the loop once the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAnimationDrawable.stop();

    }

    /**
     * Called while dragging; only the value and label update here, and the animation waits for
     * getProgressOnActionUp.
     */
    @Override
    public void onProgressChanged(int progress, float progressFloat) {

        mCurrentProgress = progressFloat;
        processChange();

    }

    // GIF mode keeps one decimal place, slideshow mode whole seconds
    @SuppressLint("DefaultLocale")
    void processChange(){
        if (isGif){
            // The value is scaled by 10, truncated to an int and divided back, which keeps one
            // decimal by dropping the rest, e.g. progress 5: 0.09 × 5 + 0.1 = 0.55, then 5.5
            // truncates to 5, giving 0.5 s.
            int temp = (int)((((mMaxDuration - mMinDuration)/10) * mCurrentProgress + mMinDuration) * 10);
            mCurrentDuration = (float)temp/10f;
            Log.e("Progress Calculation", "cp= " + mCurrentProgress + " cd= "+ mCurrentDuration);
            mTvCurrentDuration.setText(String.format("%.1f", mCurrentDuration ).concat("s"));
        }else {
            // Truncated to whole seconds, e.g. progress 5: 2.9 × 5 + 1 = 15.5, which becomes 15 s.
            int temp = (int)(((mMaxDuration - mMinDuration)/10) * mCurrentProgress + mMinDuration);
            mCurrentDuration = temp;
            Log.e("Progress Calculation", "cp= " + mCurrentProgress + " cd= "+ mCurrentDuration);

            mTvCurrentDuration.setText(String.format("%.0f", mCurrentDuration ).concat("s"));
        }
    }

    /**
     * The animation is rebuilt once, when the finger lifts, rather than on every progress step.
     */
    @Override
    public void getProgressOnActionUp(int progress, float progressFloat) {
        refreshPreview();
    }

    @Override
    public void getProgressOnFinally(int progress, float progressFloat) {

    }

    /**
     * A tap on a library image asks the presenter to add the image at that grid index. If the
     * presenter refuses, a toast with the gif_max_8_frame text is shown and the preview is left
     * unchanged.
     */
    OnItemClickListener<ImageBean> getListener() {
        if (onclickListener == null) {
            onclickListener = new OnItemClickListener<ImageBean>() {
                @Override
                public void onItemClick(ImageBean data, int viewIdOrType, int index) {
                    com.oblebex.xuanwheel.utils.Log.e("GifBuilderView", "Click " + index);
                    if (!getPresenter().addImageForIndexPath(index)){
                        BaseUtil.showToast(R.string.gif_max_8_frame);
                    }else{
                        refreshPreview();
                    }
                }
            };
        }
        return onclickListener;
    }

    /**
     * Subscribed for the event bus base class; the event needs no handling here.
     */
    @Override
    @Subscribe
    public void onEvent(EmptyEvent event) {

    }

    /**
     * A tap on a preview item removes that frame. The index is checked against the presenter's
     * preview count first, and the preview refreshes only if removeTheFrame reports success.
     */
    OnItemClickListener<ImageBean> getPreviewListener() {
        if (onclickPreviewListerner == null) {
            onclickPreviewListerner = new OnItemClickListener<ImageBean>() {
                @Override
                public void onItemClick(ImageBean data, int viewIdOrType, int index) {
                    if (getPresenter().getPreviewSize() > index) {
                        if (getPresenter().removeTheFrame(index)) {
                            refreshPreview();
                        }
                    }
                }
            };
        }
        return onclickPreviewListerner;
    }


    /**
     * The layout inflated by the base view, holding every id bound by the binding class.
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.gif_view;
    }

}
