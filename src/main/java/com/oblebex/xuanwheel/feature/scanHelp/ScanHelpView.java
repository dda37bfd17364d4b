/*
 * Shows the scan help page as a custom view with a toolbar and six help buttons. The toolbar's
 * navigation button closes the hosting activity. Each help button, reached through the generated
 * binding, goes to clickBtn, which turns the clicked id into an index from 0 to 5. That index
 * selects one entry of the scanning_issue_content string array, which is shown in a modal dialog.
 * The event-bus handler receives EmptyEvent and ignores it.
 */
package com.oblebex.xuanwheel.feature.scanHelp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.oblebex.xuanwheel.App;
import com.oblebex.xuanwheel.event.EmptyEvent;
import com.oblebex.xuanwheel.framework.BaseBusView;
import com.garrenia.xuanwheel.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScanHelpView extends BaseBusView<ScanHelpContract.Presenter> implements ScanHelpContract.View {

    @BindView(R.id.scan_view_tool_bar)
    Toolbar mToolbar;

    public ScanHelpView(@NonNull Context context) {
        super(context);
    }

    public ScanHelpView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScanHelpView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.scan_help_view;
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The context is cast to Activity, so this view must be inflated with an activity context,
        // or a tap on the navigation button throws ClassCastException.
        mToolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });
    }

    @OnClick(value = {R.id.btn_help_item_0, R.id.btn_help_item_1, R.id.btn_help_item_2, R.id.btn_help_item_3, R.id.btn_help_item_4, R.id.btn_help_item_5})
    void clickBtn(View view) {
        // -1 marks an id that is not one of the six buttons, and such a click shows nothing.
        int index = -1;
        switch (view.getId()) {
            case R.id.btn_help_item_0:
                index = 0;
                break;
            case R.id.btn_help_item_1:
                index = 1;
                break;
            case R.id.btn_help_item_2:
                index = 2;
                break;
            case R.id.btn_help_item_3:
                index = 3;
                break;
            case R.id.btn_help_item_4:
                index = 4;
                break;
            case R.id.btn_help_item_5:
                index = 5;
                break;
        }
        // The index selects an array entry by position, so btn_help_item_3 shows the fourth
        // string. The array needs at least six entries, or a tap on button 5 throws
        // ArrayIndexOutOfBoundsException.
        if (index >= 0) {
            // The dialog is not cancelable, so the back key and touches outside it leave it open,
            // and only the confirm button dismisses it.
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.scan_title_help)
                    .setMessage(App.getAppContext().getResources().getStringArray(R.array.scanning_issue_content)[index])
                    .setCancelable(false)
                    .setPositiveButton(R.string.main_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    /**
     * Runs on the main thread for each EmptyEvent posted on the bus and does nothing with it.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyEvent event) {

    }
}
