/*
 * Runs an editing screen where the user draws lines on a drawing board, sets a picked image on it,
 * and adds text stickers, then saves a round snapshot through the presenter. The toolbar buttons
 * open popups that lock one layer and unlock the other: paint mode unlocks the board, and text
 * mode unlocks the sticker view. lastAction and undoItem give stickers a one-step undo and redo on
 * top of the board's own history. A sticker stays editable only until the next action, when
 * changeModeToPaint flattens it into the board as pixels. The presenter reports back through
 * showError and onPictureSaved.
 */
package com.oblebex.xuanwheel.feature.diy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.oblebex.xuanwheel.api.OnItemClickListener;
import com.oblebex.xuanwheel.custom.view.DrawingBoardView;
import com.oblebex.xuanwheel.framework.BaseView;
import com.oblebex.xuanwheel.model.diy.bean.PaintColor;
import com.oblebex.xuanwheel.utils.BaseUtil;
import com.oblebex.xuanwheel.utils.ImageProcessor;
import com.garrenia.xuanwheel.R;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DIYView extends BaseView<DIYContract.Presenter> implements DIYContract.View,
        DrawingBoardView.DIYDrawBoardChanged {

    @BindView(R.id.drawingBoardView)
    DrawingBoardView mDrawingBoardView;
    @BindView(R.id.iv_undo)
    ImageView mIvUndo;
    @BindView(R.id.iv_redo)
    ImageView mIvRedo;
    @BindView(R.id.iv_add_picture)
    ImageView mIvAddPicture;
    @BindView(R.id.iv_paint)
    ImageView mIvPaint;
    @BindView(R.id.iv_add_text)
    ImageView mIvAddText;
    @BindView(R.id.sticker_view)
    StickerView mStickerView;
    @BindView(R.id.tv_save)
    TextView mTvSave;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    private View mPaintPopupContentView;
    private View mTextPopupContentView;
    /**
     * lastAction is the newest undoable action: a Sticker still live on the sticker view, the
     * string "Draw" after a finished line, or null. undoItem holds a sticker taken off by undo so
     * that redo can put it back.
     */
    private Object lastAction, undoItem;
    /**
     * Only checkIsModified sets this, and nothing resets it to false, so once true it stays true.
     */
    private boolean mIsModified = false;

    public DIYView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseUtil.finishActivity(getContext());
            }
        });
        mStickerView.setConstrained(true);
        // The board holds this view only through a WeakReference, so the board does not keep it
        // alive; it calls didAddLine back after each line.
        mDrawingBoardView.setManager(new WeakReference<DrawingBoardView.DIYDrawBoardChanged>(this));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.diy_view;
    }

    @OnClick(R.id.iv_undo)
    public void onUndoClick() {
        removeAction();
    }

    @OnClick(R.id.iv_redo)
    public void onRedoClick() {
        revertAction();
    }

    @OnClick(R.id.iv_add_picture)
    public void onAddPictureClick() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // The picker is started on the host with request code 0; the cast assumes this view's
        // Context is an Activity.
        intent.setType("image/*");
        ((Activity) getContext()).startActivityForResult(intent, 0);
    }

    @OnClick(R.id.iv_paint)
    public void onPaintClick() {
        showPaintPopup();
    }

    @OnClick(R.id.iv_add_text)
    public void onAddTextClick() {
        showTextPopup();
    }

    @OnClick(R.id.tv_save)
    public void onSaveClicked() {
        // Refreshes the flag before testing it, so a screen with no lines, stickers or board image
        // shows a hint instead of saving.
        checkIsModified();
        if (!mIsModified) {
            BaseUtil.showToast(BaseUtil.getString(R.string.diy_hint_not_modified));
            return;
        }
        // Both layers are locked before the snapshot and are not unlocked here, since a successful
        // save closes the screen.
        mDrawingBoardView.setLocked(true);
        mStickerView.setLocked(true);
        // The output is a square of the smaller side. For a 1080x1400 sticker view the bitmap is
        // 1080x1080, so only the top 1080 pixels of the view are drawn into it.
        int side = Math.min(mStickerView.getWidth(), mStickerView.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        mStickerView.draw(canvas);
        getPresenter().savePicture(ImageProcessor.toRoundBitmap(bitmap));
    }

    /**
     * Tests three sources in order (drawn lines, live stickers, a board image), and the first hit
     * sets the flag. If none match, the flag keeps its earlier value.
     */
    private void checkIsModified() {
        if (mDrawingBoardView.getLineSize() > 0) {
            mIsModified = true;
            return;
        }
        if (mStickerView.getStickerCount() > 0) {
            mIsModified = true;
            return;
        }
        if (mDrawingBoardView.getDrawable() != null) {
            mIsModified = true;
        }
    }

    /**
     * The image goes straight onto the board and is not recorded in lastAction, so sticker undo
     * never touches it.
     */
    public void handlePicture(Uri imagePath) {
        mDrawingBoardView.setImageURI(imagePath);
    }

    private void showPaintPopup() {
        mStickerView.setLocked(true);
        mDrawingBoardView.setLocked(false);
        getPaintPopup().showAtLocation(this, Gravity.BOTTOM, 0, 0);
    }

    private void showTextPopup() {
        mStickerView.setLocked(false);
        mDrawingBoardView.setLocked(true);
        getTextPopup().showAtLocation(this, Gravity.BOTTOM, 0, 0);
    }

    /**
     * The content view is inflated, wired and cached only on the first call, but each call builds
     * a new PopupWindow around it. The close button's listener is replaced each time, so it always
     * dismisses the newest window.
     */
    private PopupWindow getPaintPopup() {
        if (mPaintPopupContentView == null) {
            mPaintPopupContentView = inflate(getContext(), R.layout.diy_paint_popup, null);
            // Runs only on first inflation; it flattens any live sticker before paint mode starts.
            changeModeToPaint();
            RecyclerView rvPaintColor = (RecyclerView) mPaintPopupContentView.findViewById(R.id.rv_paint_color);
            SeekBar sbStrokeWidth = (AppCompatSeekBar) mPaintPopupContentView.findViewById(R.id.sb_paint_stroke_width);
            sbStrokeWidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The width is applied once, when the thumb is released, using the raw
                    // progress value as the stroke width.
                    mDrawingBoardView.setStrokeWidth(seekBar.getProgress());
                }
            });
            final DIYColorAdapter adapter = new DIYColorAdapter();
            rvPaintColor.setAdapter(adapter);
            rvPaintColor.setItemAnimator(new DefaultItemAnimator());
            rvPaintColor.setLayoutManager(new GridLayoutManager(getContext(), 4));
            adapter.setOnItemClickListener(new OnItemClickListener<PaintColor>() {
                @Override
                public void onItemClick(PaintColor item, int viewId, int position) {
                    mDrawingBoardView.setPaintColor(item.getColor());
                    // Rebuilds the whole palette with only the tapped position checked, so exactly
                    // one swatch shows as selected.
                    adapter.refreshData(getColorsAndSetCheck(position));
                }
            });
            // The first swatch starts checked, but this does not set the board's paint color.
            adapter.refreshData(getColorsAndSetCheck(0));
        }
        final PopupWindow paintPopupWindow = new PopupWindow(mPaintPopupContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paintPopupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        paintPopupWindow.setFocusable(true);
        paintPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tvClose = (TextView) mPaintPopupContentView.findViewById(R.id.tv_close);
        tvClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                paintPopupWindow.dismiss();
            }
        });
        return paintPopupWindow;
    }

    /**
     * Unlike the paint popup, the content is inflated again on each call, so the typed text and
     * chosen color start fresh every time.
     */
    private PopupWindow getTextPopup() {
        mTextPopupContentView = inflate(getContext(), R.layout.diy_text_popup, null);

        RecyclerView rvPaintColor = (RecyclerView) mTextPopupContentView.findViewById(R.id.rv_paint_color);
        final EditText etText = (EditText) mTextPopupContentView.findViewById(R.id.et_text);
        final DIYColorAdapter adapter = new DIYColorAdapter();
        rvPaintColor.setAdapter(adapter);
        rvPaintColor.setItemAnimator(new DefaultItemAnimator());
        rvPaintColor.setLayoutManager(new GridLayoutManager(getContext(), 4));
        adapter.setOnItemClickListener(new OnItemClickListener<PaintColor>() {
            @Override
            public void onItemClick(PaintColor item, int viewId, int position) {
                etText.setTextColor(item.getColor());
                adapter.refreshData(getColorsAndSetCheck(position));
            }
        });
        adapter.refreshData(getColorsAndSetCheck(0));

        final PopupWindow textPopupWindow = new PopupWindow(mTextPopupContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textPopupWindow.setFocusable(true);
        textPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        textPopupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);

        TextView tvConfirm = (TextView) mTextPopupContentView.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input that is empty or only whitespace just closes the popup and adds nothing.
                String content = etText.getText().toString().trim();
                if (content.isEmpty()) {
                    textPopupWindow.dismiss();
                    return;
                }
                // The sticker takes whatever color the EditText shows, which the swatch clicks
                // set.
                addTextSticker(content, etText.getCurrentTextColor());
                textPopupWindow.dismiss();
            }
        });
        return textPopupWindow;
    }

    /**
     * Each call returns a new list of eight colors with one checked. checkedIndex must be between
     * 0 and 7, or get throws IndexOutOfBoundsException.
     */
    private List<PaintColor> getColorsAndSetCheck(int checkedIndex) {
        List<PaintColor> colors = new ArrayList<>();
        colors.add(new PaintColor(Color.parseColor("#0000ff")));
        colors.add(new PaintColor(Color.parseColor("#ff0000")));
        colors.add(new PaintColor(Color.parseColor("#00ff00")));
        colors.add(new PaintColor(Color.parseColor("#ffff00")));
        colors.add(new PaintColor(Color.parseColor("#ff00ff")));
        colors.add(new PaintColor(Color.parseColor("#00ffff")));
        colors.add(new PaintColor(Color.parseColor("#ffffff")));
        colors.add(new PaintColor(Color.parseColor("#000000")));
        colors.get(checkedIndex).setChecked(true);
        return colors;
    }

    public void addTextSticker(String text, int textColor) {
        TextSticker textSticker = new TextSticker(getContext());
        textSticker.setText(text);
        textSticker.setTextColor(textColor);
        textSticker.resizeText();
        // addAction must run before addSticker. It snapshots the whole sticker view to flatten the
        // previous sticker, and if the new one were already added, it would be baked into that
        // snapshot too.
        addAction(textSticker);
        mStickerView.addSticker(textSticker);
    }

    /**
     * Any new action first flattens the previous live sticker, so at most one sticker is editable
     * at a time.
     */
    private void addAction(Object item) {
        changeModeToPaint();
        this.lastAction = item;
    }

    private void changeModeToPaint() {
        if (lastAction != null && lastAction instanceof Sticker) {
            // The snapshot is taken before the sticker is removed, so the sticker's pixels are in
            // the bitmap handed to the board.
            Bitmap bitmap = mStickerView.createBitmap();
            mStickerView.remove((Sticker) lastAction);
            mDrawingBoardView.addTextBitmap(bitmap);
            // Now fixed pixels, it is undone with the board's history.
            lastAction = null;
        }
    }

    /**
     * A live sticker as the last action is undone by removing only that sticker and stashing it
     * for redo. Otherwise (null or "Draw"), the board's own undo runs.
     */
    private void removeAction() {
        if (lastAction instanceof Sticker) {
            mStickerView.remove((Sticker) lastAction);
            undoItem = lastAction;
            lastAction = null;
        } else {
            mDrawingBoardView.undo();
        }
    }

    private void revertAction() {
        // The board's redo takes priority; a stashed sticker comes back only when the board has
        // nothing to redo, and only once, since undoItem is then cleared.
        if (mDrawingBoardView.canRedo()) {
            mDrawingBoardView.redo();
        } else if (undoItem != null && undoItem instanceof Sticker) {
            lastAction = undoItem;
            mStickerView.addSticker((Sticker) lastAction);
            undoItem = null;
        }
    }

    @Override
    public void showError(String error) {
        BaseUtil.showToast(error);
    }

    @Override
    public void onPictureSaved() {
        BaseUtil.showToast(BaseUtil.getString(R.string.diy_hint_save_file_success));
        BaseUtil.finishActivity(getContext());
    }

    @Override
    public void didAddLine() {
        addAction("Draw");
    }
}
