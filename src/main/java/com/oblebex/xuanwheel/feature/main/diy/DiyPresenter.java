/*
 * Requests the "diy" images from the main repository, works out how many pages of six they fill,
 * and reorders them through ResortImages with arguments 2 and 3. It then gives the reordered list
 * and the page count to the view. start sends this request, and a failure shows the repository's
 * message in a toast.
 */
package com.oblebex.xuanwheel.feature.main.diy;

import android.support.annotation.NonNull;
import android.widget.Toast;

import com.oblebex.xuanwheel.App;
import com.oblebex.xuanwheel.api.OnResultCallback;
import com.oblebex.xuanwheel.framework.BasePresenter;
import com.oblebex.xuanwheel.model.bean.LocalPicture;
import com.oblebex.xuanwheel.model.main.MainRepository;
import com.oblebex.xuanwheel.utils.resortData.ResortImages;

import java.util.List;

public class DiyPresenter extends BasePresenter<DiyContract.View, MainRepository> implements DiyContract.Presenter {
    public DiyPresenter(@NonNull MainRepository repository, @NonNull DiyContract.View view) {
        super(repository, view);
    }

    @Override
    public void start() {
        requestDiyImages();
    }

    @Override
    public void requestDiyImages() {
        OnResultCallback<List<LocalPicture>> onResultCallback = new OnResultCallback<List<LocalPicture>>() {
            @Override
            public void onSuccess(List<LocalPicture> data, int flag) {
                // The view may be gone by the time the result arrives; in that case the result is
                // dropped, and a null list is ignored as well.
                if (getView() == null) return;
                if (data == null) return;
                int pageCount;
                // Ceiling division by six: 13 pictures give 13 / 6 = 2, plus one for the
                // remainder, so 3 pages; 12 give exactly 2; an empty list gives 0.
                if (data.size() == 0) {
                    pageCount = 0;
                } else {
                    pageCount = data.size() / 6;
                    if (data.size() % 6 != 0) pageCount++;
                }

                // The view receives the reordered list, while the page count comes from the
                // original size.
                data = ResortImages.resort(data, 2, 3, pageCount);
                getView().loadDiyImages(data);
                getView().initPageIndicator(pageCount);
            }

            @Override
            public void onFail(String msg) {
                if (getView() == null) return;
                // The toast uses the application context, not the view's.
                Toast.makeText(App.getAppContext(), msg, Toast.LENGTH_SHORT).show();
            }
        };

        // Hands the callback and the key "diy" to the repository, which answers through onSuccess
        // or onFail.
        getRepository().requestImages(onResultCallback, "diy");
    }
}
