/*
 * Shows one download category page. getInstance stores the category Data in the fragment
 * arguments, wrapped with Parceler. initView unwraps it and passes its picture list straight to
 * the bound BuriedView, with no network request. The fragment also creates a BuriedPresenter over
 * the shared download repository and that same view.
 */
package com.oblebex.xuanwheel.feature.download.buried;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import butterknife.BindView;

import com.oblebex.xuanwheel.framework.BaseFragment;
import com.oblebex.xuanwheel.model.download.bean.Data;
import com.oblebex.xuanwheel.utils.BaseUtil;
import com.oblebex.xuanwheel.utils.Constants;
import com.oblebex.xuanwheel.utils.Injection;
import com.garrenia.xuanwheel.R;

import org.parceler.Parcels;

/**
 * Class of buried fragment
 *
 */
public class BuriedFragment extends BaseFragment<BuriedPresenter> {
    /**
     * Argument key under which getInstance stores the wrapped category and initView reads it back.
     */
    private static final String KEY_PICTURES = "keyPictures";

    @BindView(R.id.view_buried)
    BuriedView mViewBuried;

    public static BuriedFragment getInstance(Data data) {
        BuriedFragment fragment = new BuriedFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_PICTURES, Parcels.wrap(data));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // getInstance always sets this key, so its absence means the fragment was created another
        // way; a generic error toast is shown and the view stays empty.
        if (bundle == null || !bundle.containsKey(KEY_PICTURES)) {
            BaseUtil.showToast(Constants.ResponseError.UNKNOWN);
            return;
        }
        Data category = Parcels.unwrap(bundle.getParcelable(KEY_PICTURES));
        if (category != null) {
            mViewBuried.refreshData(category.getPictures());
        }
    }

    @NonNull
    @Override
    protected BuriedPresenter createPresenter() {
        return new BuriedPresenter(
                Injection.provideDownloadRepository(),
                mViewBuried
        );
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.download_buried_frag;
    }
}
