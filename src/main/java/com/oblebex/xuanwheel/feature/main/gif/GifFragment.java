/*
 * Hosts a GifView from its layout and creates a GifPresenter from the main repository together
 * with that view. The presenter then answers the view directly, so the fragment itself holds no
 * picture logic. The bound GifView is passed, so this relies on binding having run before
 * createPresenter.
 */
package com.oblebex.xuanwheel.feature.main.gif;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import butterknife.BindView;

import com.oblebex.xuanwheel.framework.BaseFragment;
import com.oblebex.xuanwheel.utils.Injection;
import com.garrenia.xuanwheel.R;

public class GifFragment extends BaseFragment<GifPresenter> {

	@BindView(R.id.main_view_gif)
	GifView mMainViewGif;

	public static GifFragment newInstance() {
		return new GifFragment();
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.main_gif_frag;
	}

	@NonNull
	@Override
	protected GifPresenter createPresenter() {
		return new GifPresenter(Injection.provideMainRepository(),
				mMainViewGif);
	}

	@Override
	protected void initView(@Nullable Bundle savedInstanceState) {
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
