/*
 * Links DIYView's annotated fields to views found by id in the inflated layout, and routes clicks
 * on six of them to the matching handlers; unbind undoes this once. Lookups use Butterknife's
 * required-view helpers, which fail with a message naming the field when a view is absent or of
 * the wrong type. The six view fields keep the clickable views so their listeners can be detached
 * even after the target's fields are nulled.
 */
package com.oblebex.xuanwheel.feature.diy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblebex.xuanwheel.custom.view.DrawingBoardView;
import com.garrenia.xuanwheel.R;
import com.xiaopo.flying.sticker.StickerView;

public class DIYView_ViewBinding implements Unbinder {
  private DIYView target;

  /**
   * Each of these odd-named fields holds one click-bound view: undo, redo, add picture, paint, add
   * text, save.
   */
  private View view2131296418;

  private View view2131296416;

  private View view2131296404;

  private View view2131296414;

  private View view2131296405;

  private View view2131296579;

  @UiThread
  public DIYView_ViewBinding(DIYView target) {
    // Used when the view is its own layout root, so ids are looked up within the target itself.
    this(target, target);
  }

  @UiThread
  public DIYView_ViewBinding(final DIYView target, View source) {
    this.target = target;

    View view;
    // The drawing board, sticker view and toolbar are bound without click handlers.
    target.mDrawingBoardView = Utils.findRequiredViewAsType(source, R.id.drawingBoardView, "field 'mDrawingBoardView'", DrawingBoardView.class);
    view = Utils.findRequiredView(source, R.id.iv_undo, "field 'mIvUndo' and method 'onUndoClick'");
    target.mIvUndo = Utils.castView(view, R.id.iv_undo, "field 'mIvUndo'", ImageView.class);
    view2131296418 = view;
    // Butterknife's debouncing listener drops rapid repeat clicks before calling the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUndoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_redo, "field 'mIvRedo' and method 'onRedoClick'");
    target.mIvRedo = Utils.castView(view, R.id.iv_redo, "field 'mIvRedo'", ImageView.class);
    view2131296416 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRedoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_add_picture, "field 'mIvAddPicture' and method 'onAddPictureClick'");
    target.mIvAddPicture = Utils.castView(view, R.id.iv_add_picture, "field 'mIvAddPicture'", ImageView.class);
    view2131296404 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddPictureClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_paint, "field 'mIvPaint' and method 'onPaintClick'");
    target.mIvPaint = Utils.castView(view, R.id.iv_paint, "field 'mIvPaint'", ImageView.class);
    view2131296414 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPaintClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_add_text, "field 'mIvAddText' and method 'onAddTextClick'");
    target.mIvAddText = Utils.castView(view, R.id.iv_add_text, "field 'mIvAddText'", ImageView.class);
    view2131296405 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddTextClick();
      }
    });
    target.mStickerView = Utils.findRequiredViewAsType(source, R.id.sticker_view, "field 'mStickerView'", StickerView.class);
    // The save button is bound last among the clickable views; its handler snapshots and saves the
    // picture.
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'mTvSave' and method 'onSaveClicked'");
    target.mTvSave = Utils.castView(view, R.id.tv_save, "field 'mTvSave'", TextView.class);
    view2131296579 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClicked();
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  /**
   * Clears all bindings once; a second call throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    DIYView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before anything else, so a repeat call fails the null check above.
    this.target = null;

    target.mDrawingBoardView = null;
    target.mIvUndo = null;
    target.mIvRedo = null;
    target.mIvAddPicture = null;
    target.mIvPaint = null;
    target.mIvAddText = null;
    target.mStickerView = null;
    target.mTvSave = null;
    target.mToolbar = null;

    // Listeners are removed through the stored views, because the target's own fields were already
    // set to null.
    view2131296418.setOnClickListener(null);
    view2131296418 = null;
    view2131296416.setOnClickListener(null);
    view2131296416 = null;
    view2131296404.setOnClickListener(null);
    view2131296404 = null;
    view2131296414.setOnClickListener(null);
    view2131296414 = null;
    view2131296405.setOnClickListener(null);
    view2131296405 = null;
    view2131296579.setOnClickListener(null);
    view2131296579 = null;
  }
}
