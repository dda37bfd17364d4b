// Stand-in for the Alerter library (com.tapadoo.alerter), which no registry here serves: only the members this app calls.
package com.tapadoo.alerter;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tapadoo.android.R;

/**
 * A coloured banner with a title and a text, shown over the top of an activity for 3 s.
 */
public final class Alerter {

    private static final long DURATION_MS = 3000;

    private final Activity mActivity;
    private CharSequence mTitle;
    private CharSequence mText;
    @ColorRes
    private int mBackgroundColor = R.color.alert_default_error_background;

    private Alerter(Activity activity) {
        mActivity = activity;
    }

    public static Alerter create(Activity activity) {
        return new Alerter(activity);
    }

    public Alerter setTitle(@StringRes int titleId) {
        return setTitle(mActivity.getString(titleId));
    }

    public Alerter setTitle(String title) {
        mTitle = title;
        return this;
    }

    public Alerter setText(@StringRes int textId) {
        mText = mActivity.getString(textId);
        return this;
    }

    public Alerter setBackgroundColor(@ColorRes int colorId) {
        mBackgroundColor = colorId;
        return this;
    }

    /**
     * Adds the banner to the activity's decor view on the UI thread and removes it after 3 s.
     */
    public void show() {
        mActivity.runOnUiThread(() -> {
            int padding = (int) (16 * mActivity.getResources().getDisplayMetrics().density);
            LinearLayout banner = new LinearLayout(mActivity);
            banner.setOrientation(LinearLayout.VERTICAL);
            banner.setPadding(padding, padding, padding, padding);
            banner.setBackgroundColor(ContextCompat.getColor(mActivity, mBackgroundColor));
            banner.addView(line(mTitle, Typeface.BOLD));
            banner.addView(line(mText, Typeface.NORMAL));
            ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
            // The banner appears and goes without animation and shows no icon, whereas Alerter
            // slides it in and out and shows an icon by default.
            decor.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
            // A banner that is still up stays, so two can overlap, unlike Alerter, whose create
            // removes the alert already shown.
            banner.postDelayed(() -> decor.removeView(banner), DURATION_MS);
        });
    }

    private TextView line(CharSequence text, int style) {
        TextView view = new TextView(mActivity);
        view.setText(text);
        view.setTextColor(0xFFFFFFFF);
        view.setTypeface(null, style);
        return view;
    }
}
