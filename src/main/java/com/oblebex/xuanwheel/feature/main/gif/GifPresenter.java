/*
 * Loads the "gif" pictures from MainRepository and hands the view a list reordered for a two-row,
 * three-column paged grid plus the number of pages. start triggers the first request. Successes
 * with no view or a null list are dropped, and failures show a short toast instead.
 */
package com.oblebex.xuanwheel.feature.main.gif;

import android.support.annotation.NonNull;
import android.widget.Toast;

import com.oblebex.xuanwheel.App;
import com.oblebex.xuanwheel.api.OnResultCallback;
import com.oblebex.xuanwheel.framework.BasePresenter;
import com.oblebex.xuanwheel.model.bean.LocalPicture;
import com.oblebex.xuanwheel.model.main.MainRepository;
import com.oblebex.xuanwheel.utils.resortData.ResortImages;

import java.util.List;

class GifPresenter extends BasePresenter<GifContract.View, MainRepository> implements GifContract.Presenter {

	GifPresenter(@NonNull MainRepository mainRepository, @NonNull GifContract.View gifView) {
		super(mainRepository, gifView);
	}

	@Override
	public void start() {
		requestGifImages();
	}

	@Override
	public void requestGifImages() {
		OnResultCallback<List<LocalPicture>> callback
				= new OnResultCallback<List<LocalPicture>>() {
			@Override
			public void onSuccess(List<LocalPicture> gifImages, int code) {
				// The view may be gone by the time the repository answers, so nothing is updated
				// then.
				if (getView() == null) {
					return;
				}
				if (gifImages == null) {
					return;
				}
				int totalPage;
				// images per page: 2 rows x 3 columns
				int divisor = 6;
				if (gifImages.size() == 0) {
					totalPage = 0;
				} else {
					// Pages round up: 13 images give 13 / 6 = 2 with remainder 1, so 3 pages; 12
					// images give exactly 2.
					totalPage = gifImages.size() / divisor;
					if (gifImages.size() % divisor != 0) {
						totalPage += 1;
					}
				}
				// The 2 rows and 3 columns must stay in step with divisor 6 above. The code
				// argument is ignored.
				List<LocalPicture> resortedGifData = ResortImages
						.resort(gifImages, 2, 3, totalPage);
				// The list is loaded before the page count, so the indicator is set up after the
				// adapter holds the new data.
				getView().loadGifImages(resortedGifData);
				getView().initPageIndicator(totalPage);
			}

			@Override
			public void onFail(String errorMessage) {
				if (getView() == null) {
					return;
				}
				// The application context is used, so the toast does not depend on the view's
				// context.
				Toast.makeText(App.getAppContext(), errorMessage,
						Toast.LENGTH_SHORT).show();
			}
		};
		// The "gif" argument selects which images the repository returns.
		getRepository().requestImages(callback, "gif");
	}

}
