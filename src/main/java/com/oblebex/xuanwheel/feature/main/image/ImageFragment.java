/*
 * Fragment that hosts the image list; it supplies the layout and builds an ImagePresenter wired to
 * the main repository and the bound image view.
 */
package com.oblebex.xuanwheel.feature.main.image;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import butterknife.BindView;

import com.oblebex.xuanwheel.framework.BaseFragment;
import com.oblebex.xuanwheel.utils.Injection;
import com.garrenia.xuanwheel.R;

public class ImageFragment extends BaseFragment<ImagePresenter> {

    /**
     * ImageView here is this package's own view class, not android.widget.ImageView, because no
     * widget import brings that one in.
     */
    @BindView(R.id.main_view_image) ImageView mMainViewImage;

    public static ImageFragment newInstance() {
        return new ImageFragment();
    }

    @NonNull
    @Override
    protected ImagePresenter createPresenter() {
        // The presenter talks to the view only through the ImageContract.View it is given here.
        return new ImagePresenter(
                Injection.provideMainRepository(),
                mMainViewImage
        );
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.main_image_frag;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
