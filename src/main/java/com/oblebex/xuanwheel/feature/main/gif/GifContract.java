/*
 * Pairs the GIF view and presenter: requestGifImages fetches pictures and answers through
 * loadGifImages with the reordered list and initPageIndicator with the page count.
 */
package com.oblebex.xuanwheel.feature.main.gif;

import com.oblebex.xuanwheel.framework.BasePresenterApi;
import com.oblebex.xuanwheel.framework.BaseViewApi;
import com.oblebex.xuanwheel.model.bean.LocalPicture;

import java.util.List;

public class GifContract {

	interface View extends BaseViewApi<Presenter> {

		void loadGifImages(List<LocalPicture> gifImages);

		void initPageIndicator(int pageSize);
	}

	interface Presenter extends BasePresenterApi {

		void requestGifImages();
	}
}
