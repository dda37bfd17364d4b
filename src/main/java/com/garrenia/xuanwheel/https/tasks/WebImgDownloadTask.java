/*
 * Fetches a bitmap from the image-download path plus the name in params[0], saves it under
 * Constant.IMG_PATH with that same name, and reports 0 if the save returns true.
 */
package com.garrenia.xuanwheel.https.tasks;

import android.graphics.Bitmap;

import com.garrenia.xuanwheel.common.Constant;
import com.garrenia.xuanwheel.https.APIs;
import com.garrenia.xuanwheel.https.BaseAsyncTask;
import com.garrenia.xuanwheel.https.HTTPClient;
import com.garrenia.xuanwheel.utils.FileUtils;
import com.garrenia.xuanwheel.utils.StringUtils;

public class WebImgDownloadTask extends BaseAsyncTask<String, Void, Boolean> {
	
	@Override
	protected Boolean doInBackground(String... params) {
		Boolean result = null;
		if (params == null || params.length < 1) {
			return result;
		}
		if (StringUtils.isBlanck(params)) {
			return result;
		}

		result = false;
		try {
			// params[0] is both the tail of the download path and the saved file name, e.g. a.png
			// is fetched from API_DOWNLOAD_IMG.method + "a.png" and written as a.png.
			String src = APIs.API_DOWNLOAD_IMG.method+params[0];
			Bitmap bitmap = HTTPClient.getInstance().doDownLoadBitmaps(src);
			result = FileUtils.saveBitmap(Constant.IMG_PATH, params[0], bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (callback != null) {
			// Null (bad parameters) and false (failed fetch or save) both report -1 with no data.
			callback.onGetResult(result != null && result ? 0 : -1,
					null);
		}
	}

}
