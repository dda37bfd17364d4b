/*
 * Hosts a DiyView and builds a DiyPresenter from the main repository and that view.
 * createPresenter passes mMainViewDiy, so the binding must already have filled that field when the
 * base class calls it. Otherwise the presenter receives a null view.
 */
package com.oblebex.xuanwheel.feature.main.diy;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import butterknife.BindView;

import com.oblebex.xuanwheel.framework.BaseFragment;
import com.oblebex.xuanwheel.utils.Injection;
import com.garrenia.xuanwheel.R;

public class DiyFragment extends BaseFragment<DiyPresenter> {

    /**
     * Filled by DiyFragment_ViewBinding from the inflated layout.
     */
    @BindView(R.id.main_view_diy)
    DiyView mMainViewDiy;

    public static DiyFragment newInstance() {
        return new DiyFragment();
    }


    @NonNull
    @Override
    protected DiyPresenter createPresenter() {
        return new DiyPresenter(Injection.provideMainRepository(), mMainViewDiy);
    }

    @Override
    protected int getLayoutResId() {
        // Layout inflated for this fragment; it must contain main_view_diy, or the binding throws.
        return R.layout.main_diy_frag;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {

    }


    @Override
    public void onResume() {
        super.onResume();
    }

}
