// Stand-in for the TSnackbar library (com.androidadvance.topsnackbar), which no registry here serves: only the members this app calls.
package com.androidadvance.topsnackbar;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A snackbar shown at the top of the screen: a message and an optional action button. The
 * durations are those of the design library's Snackbar.
 */
public final class TSnackbar {

    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;

    private final ViewGroup mParent;
    private final LinearLayout mView;
    private final Button mAction;
    private final int mDuration;
    private final Runnable mDismiss = this::dismiss;

    private TSnackbar(ViewGroup parent, CharSequence text, int duration) {
        mParent = parent;
        mDuration = duration;
        Context context = parent.getContext();
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        mView = new LinearLayout(context);
        mView.setGravity(Gravity.CENTER_VERTICAL);
        mView.setPadding(padding, padding, padding, padding);
        mView.setBackgroundColor(0xFF323232);
        TextView message = new TextView(context);
        message.setId(android.support.design.R.id.snackbar_text);
        message.setText(text);
        message.setTextColor(0xFFFFFFFF);
        mView.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mAction = new Button(context, null, android.R.attr.borderlessButtonStyle);
        mAction.setId(android.support.design.R.id.snackbar_action);
        mAction.setVisibility(View.GONE);
        mView.addView(mAction);
    }

    public static TSnackbar make(View view, CharSequence text, int duration) {
        return new TSnackbar(findSuitableParent(view), text, duration);
    }

    public static TSnackbar make(View view, @StringRes int resId, int duration) {
        return make(view, view.getResources().getText(resId), duration);
    }

    /**
     * Shows the action button; a tap runs the listener and dismisses the bar.
     */
    public TSnackbar setAction(@StringRes int resId, View.OnClickListener listener) {
        mAction.setText(resId);
        mAction.setVisibility(View.VISIBLE);
        mAction.setOnClickListener(v -> {
            listener.onClick(v);
            dismiss();
        });
        return this;
    }

    public View getView() {
        return mView;
    }

    /**
     * Adds the bar at the top of the parent. It goes away after 1.5 s (short) or 2.75 s (long);
     * an indefinite one stays until dismissed.
     */
    public void show() {
        // Each call adds its own bar at once, with no animation and no queue, so several bars can
        // be on screen together; the library slides its bar in and, as in the design library,
        // shows one bar at a time.
        mParent.addView(mView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        if (mDuration != LENGTH_INDEFINITE) {
            mView.postDelayed(mDismiss, mDuration == LENGTH_SHORT ? 1500 : 2750);
        }
    }

    public void dismiss() {
        mView.removeCallbacks(mDismiss);
        mParent.removeView(mView);
    }

    /**
     * Walks up from the view to the activity's content frame, else to the outermost FrameLayout
     * on the way.
     */
    private static ViewGroup findSuitableParent(View view) {
        ViewGroup fallback = null;
        while (view != null) {
            if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    return (ViewGroup) view;
                }
                fallback = (ViewGroup) view;
            }
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return fallback;
    }
}
