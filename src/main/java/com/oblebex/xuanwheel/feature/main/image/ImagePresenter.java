/*
 * Requests pictures tagged "download" from the main repository, reorders them into pages for the
 * grid, and pushes the list and the page count to the view. Failures are shown as a short toast.
 */
package com.oblebex.xuanwheel.feature.main.image;

import android.support.annotation.NonNull;
import android.widget.Toast;

import com.oblebex.xuanwheel.App;
import com.oblebex.xuanwheel.api.OnResultCallback;
import com.oblebex.xuanwheel.framework.BasePresenter;
import com.oblebex.xuanwheel.model.bean.LocalPicture;
import com.oblebex.xuanwheel.model.main.MainRepository;
import com.oblebex.xuanwheel.utils.resortData.ResortImages;

import java.util.List;

class ImagePresenter extends BasePresenter<ImageContract.View, MainRepository>
        implements ImageContract.Presenter {

    ImagePresenter(@NonNull MainRepository repository, @NonNull ImageContract.View view) {
        super(repository, view);
    }

    @Override
    public void start() {
        // Starting the presenter triggers the first load.
        requestImages();
    }

    @Override
    public void requestImages() {
        OnResultCallback<List<LocalPicture>> resultCallback = new OnResultCallback<List<LocalPicture>>() {
            @Override
            public void onSuccess(List<LocalPicture> data, int what) {
                // Results that arrive after the view is gone, or with no list, are dropped.
                if (getView() == null)
                    return;
                if (data == null)
                    return;
                int pages = 0;
                if (data.size() == 0)
                    pages = 0;
                else {
                    // Six items fill a page, 2 rows by 3 columns, and a partial page counts as
                    // one: 13 pictures give 13 / 6 = 2 plus 1 = 3 pages, and 0 pictures give 0.
                    pages = data.size() / 6;
                    if (data.size() % 6 != 0)
                        pages++;
                }
                // The list is reordered for the page layout before the view sees it, and the
                // indicator is set up after the adapter has the data.
                data = ResortImages.resort(data, ImageView.ROWS, ImageView.COLUMNS, pages);
                getView().loadImages(data);
                getView().initPageIndicator(pages);
            }

            @Override
            public void onFail(String errorMsg) {
                if (getView() == null)
                    return;
                Toast.makeText(App.getAppContext(), errorMsg, Toast.LENGTH_SHORT).show();
            }
        };
        // "download" is the same tag ImageView checks in refresh events.
        getRepository().requestImages(resultCallback, "download");
    }

}
