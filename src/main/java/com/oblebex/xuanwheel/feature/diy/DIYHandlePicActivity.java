/*
 * Lets the user tint a picture, given as a URI, with red, green and blue seek bars, and returns
 * the tinted image to the caller as a temp file URI. The picture is loaded once, kept as
 * mOriginBitmap, and each finished drag recolors a fresh copy of that original. Done saves the
 * shown drawable and sets RESULT_OK with the file's URI. Cancel, back and toolbar navigation all
 * set RESULT_CANCELED.
 */
package com.oblebex.xuanwheel.feature.diy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.oblebex.xuanwheel.custom.view.CircleImageView;
import com.oblebex.xuanwheel.framework.BaseCustomActivity;
import com.oblebex.xuanwheel.utils.BaseUtil;
import com.oblebex.xuanwheel.utils.FileUtil;
import com.oblebex.xuanwheel.utils.ImageProcessor;
import com.garrenia.xuanwheel.R;

import java.io.File;

public class DIYHandlePicActivity extends BaseCustomActivity implements SeekBar.OnSeekBarChangeListener {

    private static final String TAG = "DIYHandlePicActivity";
    public static final String PIC_URI = "PIC_URI";
    public static final int HANDLE_PIC_REQUEST_CODE = 0x01;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.iv_pic)
    CircleImageView mIvPic;
    @BindView(R.id.sb_red)
    AppCompatSeekBar mSbRed;
    @BindView(R.id.sb_blue)
    AppCompatSeekBar mSbBlue;
    @BindView(R.id.sb_green)
    AppCompatSeekBar mSbGreen;
    @BindView(R.id.iv_cancel)
    ImageView mIvCancel;
    @BindView(R.id.iv_done)
    ImageView mIvDone;
    private Uri mPicUri;
    private Bitmap mOriginBitmap;

    /**
     * The caller must handle the result in onActivityResult under HANDLE_PIC_REQUEST_CODE; the URI
     * travels as the intent's data, not as an extra.
     */
    public static void start(Activity activity, Uri picUri) {
        Intent intent = new Intent(activity, DIYHandlePicActivity.class);
        intent.setData(picUri);
        activity.startActivityForResult(intent, HANDLE_PIC_REQUEST_CODE);
    }


    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mPicUri = getIntent().getData();
        if (null == mPicUri) {
            Log.e(TAG, "initView: pic uri == null");
            finish();
        }
        mSbRed.setOnSeekBarChangeListener(this);
        mSbGreen.setOnSeekBarChangeListener(this);
        mSbBlue.setOnSeekBarChangeListener(this);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DIYHandlePicActivity.this.onBackPressed();
            }
        });

        // Glide scales the picture to 720 by 720, which bounds the bitmap's memory before any
        // recolor copies are made.
        ImageProcessor.loadBitmapFromUri(mPicUri)
                .into(new SimpleTarget<Bitmap>(720, 720) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        mOriginBitmap = resource;
                        // The original is kept untouched, and only a copy recolored with 127 on
                        // each channel is shown.
                        Bitmap bitmap = ImageProcessor.changeColorStage(resource, 127, 127, 127);
                        mIvPic.setImageBitmap(bitmap);
                    }
                });

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.diy_handle_pic_act;
    }

    @OnClick({R.id.iv_cancel, R.id.iv_done})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // onBackPressed already sets RESULT_CANCELED and finishes, so the extra finish adds
            // nothing new.
            case R.id.iv_cancel:
                onBackPressed();
                finish();
                break;
            case R.id.iv_done:
                // Done is ignored until the loaded picture has been shown.
                if (null == mIvPic.getDrawable()) {
                    break;
                }
                // The saved image is the one currently displayed, with the latest tint, not the
                // original.
                Bitmap bitmap = ImageProcessor.drawableToBitmap(mIvPic.getDrawable());
                FileUtil.saveBitmap(bitmap,
                        FileUtil.PATH_TEMP, FileUtil.TEMP_FILE_NAME, new FileUtil.SaveCallback() {
                            @Override
                            public void onSaved(File file) {
                                // On a failed save the activity stays open and shows a toast, so
                                // the user can try again.
                                if (null == file || !file.exists()) {
                                    BaseUtil.showToast(BaseUtil.getString(R.string.diy_hint_save_file_failed));
                                    return;
                                }
                                setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
                                finish();
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * Recoloring waits for onStopTrackingTouch, so dragging a bar makes no new bitmaps.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Nothing to recolor until the load has given the picture.
        if (null == mOriginBitmap) {
            return;
        }
        int r = mSbRed.getProgress();
        int g = mSbGreen.getProgress();
        int b = mSbBlue.getProgress();
        // Each tint starts from the original, so earlier slider values never stack; for example,
        // red 200 after red 50 gives the same result as red 200 alone.
        Bitmap newBitmap = ImageProcessor.changeColorStage(mOriginBitmap, r, g, b);
        Bitmap pre = ImageProcessor.drawableToBitmap(mIvPic.getDrawable());
        // free the previously shown bitmap unless it is the original
        if (!pre.equals(mOriginBitmap)) {
            pre.recycle();
        }
        System.gc();
        mIvPic.setImageBitmap(newBitmap);
    }

    @Override
    public void onBackPressed() {
        // The cancel result is set before super finishes the activity, so the caller gets
        // RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
