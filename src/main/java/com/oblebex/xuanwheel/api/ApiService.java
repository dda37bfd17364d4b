package com.oblebex.xuanwheel.api;

import com.oblebex.xuanwheel.model.download.bean.TypeListResponse;
import com.oblebex.xuanwheel.model.download.bean.load_more.Data;
import com.oblebex.xuanwheel.utils.Constants;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

/**
 * Picture service, relative to Constants.BASE_URL. LOAD_MORE_PIC and DOWNLOAD start with "/", so
 * they resolve from the host root.
 */
public interface ApiService {

    /**
     * Categories with their first pictures, e.g. pictures/public/typelist?paginate=15&language=en-US.
     */
    @GET(Constants.API.GET_PAGE_LIST)
    Call<TypeListResponse> reuqestTypeList(@Query(Constants.RequestPram.PAGINATE) String paginate,
                                           @Query(Constants.RequestPram.LANGUAGE) String language);

    /**
     * One page of a category; page counts from "1".
     */
    @GET(Constants.API.LOAD_MORE_PIC)
    Call<Data> loadMorePic(@Query(Constants.RequestPram.PAGINATE) String paginate,
                           @Query(Constants.RequestPram.TYPE) String type,
                           @Query(Constants.RequestPram.PAGE) String page);

    /**
     * The picture file itself. Streamed, so the body must be read off the main thread.
     */
    @Streaming
    @GET(Constants.API.DOWNLOAD)
    Call<ResponseBody> downloadPic(@Query(Constants.RequestPram.ID) String id);
}
