/*
 * Hosts the recent-pictures screen, whose layout holds a RecentView. That bound view is handed to
 * a RecentPresenter along with the main repository, so the view, not the fragment, receives the
 * pictures and page count.
 */
package com.oblebex.xuanwheel.feature.main.recent;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import butterknife.BindView;

import com.oblebex.xuanwheel.framework.BaseFragment;
import com.oblebex.xuanwheel.utils.Injection;
import com.garrenia.xuanwheel.R;

public class RecentFragment extends BaseFragment<RecentPresenter> {

    @BindView(R.id.main_view_recent)
    RecentView mMainViewRecent;

    public static RecentFragment newInstance() {
        return new RecentFragment();
    }

    @NonNull
    @Override
    protected RecentPresenter createPresenter() {
        return new RecentPresenter(Injection.provideMainRepository(), mMainViewRecent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.main_recent_frag;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Lets the host close the arc menu; nothing happens while the view is not bound.
     */
    public void initArcMenu() {
        if (mMainViewRecent != null) {
            mMainViewRecent.initArcMenu();
        }
    }
}
