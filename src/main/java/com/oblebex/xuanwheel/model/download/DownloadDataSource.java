/*
 * Contract shared by the local and remote download sources and by the repository that combines
 * them. Each request answers asynchronously through an OnResultCallback, and savePageList stores a
 * type list. downloadPic carries both the picture description and a response body, so one
 * implementation can fetch the bytes and another can store them.
 */
package com.oblebex.xuanwheel.model.download;

import com.oblebex.xuanwheel.api.OnResultCallback;
import com.oblebex.xuanwheel.model.bean.LocalPicture;
import com.oblebex.xuanwheel.model.download.bean.Pictures;
import com.oblebex.xuanwheel.model.download.bean.TypeListResponse;

import java.util.List;

import okhttp3.ResponseBody;

public interface DownloadDataSource {

    /**
     * 请求当前已经下载的图片
     */
    void requestDownloadedPic(OnResultCallback<List<LocalPicture>> onResultCallback);

    /**
     * 请求页面列表数据
     */
    void requestPageList(OnResultCallback<TypeListResponse> onResultCallback);

    /**
     * 加载更多
     */
    void loadingMore(String typeName, String index, OnResultCallback<List<Pictures>> onResultCallback);

    /**
     * 刷新
     */
    void refresh(String typeName, OnResultCallback<List<Pictures>> onResultCallback);

    /**
     * 保存页面列表信息
     */
    void savePageList(TypeListResponse response);

    /**
     * 下载图片
     */
    void downloadPic(Pictures pictures, ResponseBody response, OnResultCallback<ResponseBody> onResultCallback);

}
