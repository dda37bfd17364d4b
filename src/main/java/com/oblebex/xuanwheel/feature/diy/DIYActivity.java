/*
 * Plugs the DIY screen into the MVP base and chains two activity results. A gallery pick opens
 * DIYHandlePicActivity with the picked Uri, and the Uri that activity returns is handed to
 * DIYView.handlePicture.
 */
package com.oblebex.xuanwheel.feature.diy;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import butterknife.BindView;

import com.oblebex.xuanwheel.framework.BaseActivity;
import com.oblebex.xuanwheel.utils.Injection;
import com.garrenia.xuanwheel.R;

/**
 * Hosts the DIY drawing board. A picture picked from the gallery (request 0, started by DIYView)
 * is first posterized in DIYHandlePicActivity; its result goes under the board's lines.
 */
public class DIYActivity extends BaseActivity<DIYPresenter> {

    /**
     * Must equal the request code DIYView uses to start the gallery pick, because results are
     * routed on this value.
     */
    private static final int PICK_PICTURE_REQUEST_CODE = 0;

    @BindView(R.id.view_diy)
    DIYView mViewDIY;

    @NonNull
    @Override
    protected DIYPresenter createPresenter() {
        // BaseActivity calls this after binding, so mViewDIY is already set and the presenter
        // receives the live view.
        return new DIYPresenter(Injection.provideDIYRepository(), mViewDIY);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.diy_act;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a cancelled adjustment leaves the board as it is.
        if (resultCode != RESULT_OK) {
            return;
        }
        // The first branch is checked first, so if HANDLE_PIC_REQUEST_CODE were also 0, an
        // adjusted picture would be sent for adjustment again.
        if (requestCode == PICK_PICTURE_REQUEST_CODE) {
            DIYHandlePicActivity.start(this, data.getData());
        } else if (requestCode == DIYHandlePicActivity.HANDLE_PIC_REQUEST_CODE) {
            mViewDIY.handlePicture(data.getData());
        }
    }
}
