/*
 * Builds the download screen's tabbed pager and records which pictures are already on the device.
 * Category data from the presenter becomes one BuriedFragment page per category, with the
 * category's type name as the tab title. The downloaded-picture list fills the static
 * BuriedVH.sExistArray that every item row consults. setFragmentManager must be called before
 * initPager, because the pager adapter is built from that manager.
 */
package com.oblebex.xuanwheel.feature.download;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import butterknife.BindView;

import com.oblebex.xuanwheel.feature.download.buried.BuriedFragment;
import com.oblebex.xuanwheel.feature.download.buried.BuriedVH;
import com.oblebex.xuanwheel.framework.BaseView;
import com.oblebex.xuanwheel.model.bean.LocalPicture;
import com.oblebex.xuanwheel.model.download.bean.Data;
import com.oblebex.xuanwheel.utils.Constants;
import com.garrenia.xuanwheel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * View of the download module
 */
public class DownloadView extends BaseView<DownloadContract.Presenter>
        implements DownloadContract.View {
    @BindView(R.id.tl_download)
    TabLayout mTlDownload;
    @BindView(R.id.vp_download)
    ViewPager mVpDownload;

    /**
     * Replaced by a new adapter on each initPager call rather than updated in place.
     */
    private DownloadViewPagerAdapter mPagerAdapter;
    private FragmentManager mFragmentManager;

    public DownloadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {

    }

    @Override
    public void showError(String msg) {

    }

    /**
     * Rebuilds the shared id-to-path map that BuriedVH reads. Clearing first drops pictures no
     * longer returned, and only downloaded items (create type "download" or "gif") are recorded.
     */
    @Override
    public void initDownloadedSuccess(List<LocalPicture> data) {
        BuriedVH.sExistArray.clear();
        for (LocalPicture localPicture : data) {
            // For example, an item with id 7 and type "gif" is stored as 7 mapped to its path; an
            // item of any other type is skipped, so its row keeps offering a download.
            if (localPicture.getCreateType().equals("download") || localPicture.getCreateType().equals("gif")) {
                BuriedVH.sExistArray.put(localPicture.getId(), localPicture.getPath());
            }
        }
    }

    @Override
    public void initPager(List<Data> data) {
        // A null or empty list returns before any adapter is set, so any earlier pager stays as it
        // was.
        if (data == null || data.isEmpty()) {
            showError(Constants.ResponseError.DATA_EMPTY);
            return;
        }

        List<String> titleList = new ArrayList<>();
        List<Fragment> fragmentList = new ArrayList<>();
        // Titles and fragments are added in the same loop, so index i in both lists describes the
        // same category.
        for (Data category : data) {
            titleList.add(category.getType_name());
            fragmentList.add(BuriedFragment.getInstance(category));
        }
        mPagerAdapter = new DownloadViewPagerAdapter(mFragmentManager, titleList, fragmentList);
        mVpDownload.setAdapter(mPagerAdapter);

        // setupWithViewPager takes its tabs from the adapter just set, so it must follow
        // setAdapter; scrollable mode keeps many categories from being squeezed into the screen
        // width.
        mTlDownload.setupWithViewPager(mVpDownload);
        mTlDownload.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.download_view;
    }
}
