/*
 * Fetches the picture catalogue, pages of pictures and picture files from the server through
 * Retrofit. Each method builds an ApiService, enqueues its call and returns at once. The result
 * arrives later in Retrofit's callback: a body is passed on with REMOTE, and a failure is passed
 * on as the Throwable's message, or SERVER_ERROR when there is none. requestDownloadedPic and
 * savePageList are left empty here.
 */
package com.oblebex.xuanwheel.model.download.remote;

import com.oblebex.xuanwheel.App;
import com.oblebex.xuanwheel.api.ApiService;
import com.oblebex.xuanwheel.api.OnResultCallback;
import com.oblebex.xuanwheel.model.RetrofitClient;
import com.oblebex.xuanwheel.model.bean.LocalPicture;
import com.oblebex.xuanwheel.model.download.DownloadDataSource;
import com.oblebex.xuanwheel.model.download.bean.Pictures;
import com.oblebex.xuanwheel.model.download.bean.TypeListResponse;
import com.oblebex.xuanwheel.model.download.bean.load_more.Data;
import com.oblebex.xuanwheel.utils.Constants;
import com.garrenia.xuanwheel.R;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DownloadRemoteDS implements DownloadDataSource {
    private DownloadRemoteDS() {
    }

    public static DownloadRemoteDS getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void requestPageList(final OnResultCallback<TypeListResponse> onResultCallback) {
        ApiService service = RetrofitClient.buildService(ApiService.class);
        // The language string comes from the network_language resource, so it follows the device's
        // resource locale.
        Call<TypeListResponse> call = service.reuqestTypeList(Constants.RequestPram.V_PAGINATE,
                App.getAppContext().getString(R.string.network_language));
        call.enqueue(new Callback<TypeListResponse>() {
            @Override
            public void onResponse(Call<TypeListResponse> call, Response<TypeListResponse> response) {
                // Only this request also requires a 2xx status; the other requests here check only
                // for a body.
                if (response == null || !response.isSuccessful() || response.body() == null) {
                    onResultCallback.onFail(Constants.ResponseError.SERVER_ERROR);
                    return;
                }
                onResultCallback.onSuccess(response.body(), Constants.ResultCode.REMOTE);
            }

            @Override
            public void onFailure(Call<TypeListResponse> call, Throwable t) {
                // A failure with no message still gets a fixed error code, so callers never
                // receive a null message.
                if (t == null || t.getMessage() == null) {
                    onResultCallback.onFail(Constants.ResponseError.SERVER_ERROR);
                    return;
                }
                onResultCallback.onFail(t.getMessage());
            }
        });
    }

    @Override
    public void loadingMore(String typeName, String page, final OnResultCallback<List<Pictures>> onResultCallback) {
        ApiService service = RetrofitClient.buildService(ApiService.class);
        // page is the last page loaded and the next one is asked for, for instance "2" requests
        // "3". A page string that is not a number throws NumberFormatException here, before any
        // request is sent.
        Call<Data> call = service.loadMorePic(Constants.RequestPram.V_PAGINATE, typeName, String.valueOf(Integer.valueOf(page) + 1));
        call.enqueue(new Callback<Data>() {
            @Override
            public void onResponse(Call<Data> call, Response<Data> response) {
                // A missing body is reported as NO_MORE, taken to mean the end of paging, while
                // refresh reports the same case as SERVER_ERROR.
                if (response == null || response.body() == null) {
                    onResultCallback.onFail(Constants.ResponseError.NO_MORE);
                    return;
                }
                onResultCallback.onSuccess(response.body().getData(), Constants.ResultCode.REMOTE);
            }

            @Override
            public void onFailure(Call<Data> call, Throwable t) {
                if (t == null || t.getMessage() == null) {
                    onResultCallback.onFail(Constants.ResponseError.SERVER_ERROR);
                    return;
                }
                onResultCallback.onFail(t.getMessage());
            }
        });
    }

    @Override
    public void refresh(String typeName, final OnResultCallback<List<Pictures>> onResultCallback) {
        ApiService service = RetrofitClient.buildService(ApiService.class);
        // Refresh always asks for page 1 of the type, using the same endpoint as loadingMore.
        Call<Data> call = service.loadMorePic(Constants.RequestPram.V_PAGINATE, typeName, String.valueOf(1));
        call.enqueue(new Callback<Data>() {
            @Override
            public void onResponse(Call<Data> call, Response<Data> response) {
                if (response == null || response.body() == null) {
                    onResultCallback.onFail(Constants.ResponseError.SERVER_ERROR);
                    return;
                }
                onResultCallback.onSuccess(response.body().getData(), Constants.ResultCode.REMOTE);
            }

            @Override
            public void onFailure(Call<Data> call, Throwable t) {
                if (t == null || t.getMessage() == null) {
                    onResultCallback.onFail(Constants.ResponseError.SERVER_ERROR);
                    return;
                }
                onResultCallback.onFail(t.getMessage());
            }
        });
    }

    @Override
    public void requestDownloadedPic(OnResultCallback<List<LocalPicture>> callback) {

    }

    @Override
    public void savePageList(TypeListResponse list) {

    }

    @Override
    public void downloadPic(Pictures pictures, ResponseBody responseBody, final OnResultCallback<ResponseBody> onResultCallback) {
        ApiService service = RetrofitClient.buildService(ApiService.class);
        // Only the picture id is sent, so pictures must not be null. The responseBody parameter is not
        // used.
        Call<ResponseBody> call = service.downloadPic(String.valueOf(pictures.getId()));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response == null || response.body() == null) {
                    onResultCallback.onFail(Constants.ResponseError.SERVER_ERROR);
                    return;
                }
                // The body is handed on unread; reading and closing it is up to the callback.
                onResultCallback.onSuccess(response.body(), Constants.ResultCode.REMOTE);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (t == null || t.getMessage() == null) {
                    onResultCallback.onFail(Constants.ResponseError.SERVER_ERROR);
                    return;
                }
                onResultCallback.onFail(t.getMessage());
            }
        });
    }


    /**
     * The holder is loaded on the first getInstance call, which creates the single instance once,
     * even across threads.
     */
    private static class SingletonHolder {
        private static final DownloadRemoteDS INSTANCE = new DownloadRemoteDS();
    }
}
