/*
 * Hosts the gif-building screen: it inflates gif_act and builds a GifPresenter from the injected
 * gif repository and the GifView bound from that layout; initView adds nothing of its own.
 */
package com.oblebex.xuanwheel.feature.gif;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import butterknife.BindView;

import com.oblebex.xuanwheel.framework.BaseActivity;
import com.oblebex.xuanwheel.utils.Injection;
import com.garrenia.xuanwheel.R;

public class GifActivity extends BaseActivity<GifPresenter> {

    @BindView(R.id.view_gif)
    GifView mViewGif;

    @NonNull
    @Override
    protected GifPresenter createPresenter() {
        return new GifPresenter(Injection.provideGifRepository(),mViewGif);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.gif_act;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {

    }
}
