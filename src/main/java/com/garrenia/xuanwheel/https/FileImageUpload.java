/*
 * Builds a multipart POST carrying a title, a type and one picture file, and sends it through
 * HttpUtil.post with the caller's JSON handler, which receives the reply.
 */
package com.garrenia.xuanwheel.https;

import com.garrenia.xuanwheel.utils.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

public class FileImageUpload {

	private String url;
	private File file;
	private String title;
	private String type;

	public FileImageUpload(String url, File file, String title, String type) {
		super();
		this.url = url;
		this.file = file;
		this.title = title;
		this.type = type;
	}

	public void sendPic(JsonHttpResponseHandler h) {
		RequestParams params = new RequestParams();
		// title and type go first, so a missing picture file leaves them in the request
		params.put("title", title);
		params.put("type", type);
		// If the file cannot be found, the exception is only printed and the request is still
		// sent, without the picture.
		try {
			params.put("picture", file); // 没有传入文件类型，同时，file是不能为null，否则抛异常
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		HttpUtil.post(url, params, h);
	}

}
