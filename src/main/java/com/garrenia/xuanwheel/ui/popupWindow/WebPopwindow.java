/*
 * Shows a wrap-content popup from the web_switch layout, whose two switch views report clicks to
 * the caller's listener; focusable and outside-touchable, so a tap outside closes it.
 */
package com.garrenia.xuanwheel.ui.popupWindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.garrenia.xuanwheel.R;

public class WebPopwindow extends PopupWindow {

    private View.OnClickListener listener;

    public WebPopwindow(Context context, View.OnClickListener listener) {
        super(context);
        this.listener = listener;
        View view = LayoutInflater.from(context).inflate(R.layout.web_switch,
                null);
        initView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(view);
    }

    /**
     * The same listener serves both switches, so the caller tells them apart by view id.
     */
    private void initView(View view) {
        view.findViewById(R.id.switch_hot).setOnClickListener(listener);
        view.findViewById(R.id.switch_time).setOnClickListener(listener);
    }
}
