/*
 * Loads recent pictures from the main repository and turns them into a list and a page count for
 * the RecentContract view. start() asks for five pictures. The callback drops the result when the
 * view is gone or the data is null, and on failure shows the message as a toast.
 */
package com.oblebex.xuanwheel.feature.main.recent;

import android.support.annotation.NonNull;
import android.widget.Toast;

import com.oblebex.xuanwheel.App;
import com.oblebex.xuanwheel.api.OnResultCallback;
import com.oblebex.xuanwheel.framework.BasePresenter;
import com.oblebex.xuanwheel.model.bean.LocalPicture;
import com.oblebex.xuanwheel.model.main.MainRepository;
import com.oblebex.xuanwheel.utils.resortData.ResortRecentImages;

import java.util.List;

class RecentPresenter extends BasePresenter<RecentContract.View,MainRepository> implements RecentContract.Presenter {

    RecentPresenter(@NonNull MainRepository repository, @NonNull RecentContract.View view) {
        super(repository, view);
    }

    @Override
    public void start() {
        getRecentImages(5);
    }

    @Override
    public void getRecentImages(int num) {
        OnResultCallback resultCallback = new OnResultCallback<List<LocalPicture>>(){
            @Override
            public void onSuccess(List<LocalPicture> data, int code) {
                if(getView() ==null){return;}
                if(data == null){return;}

                List<LocalPicture> localPictures = null;
                // The first page counts as five slots and each later page as six. For 12 pictures,
                // (12 - 5) / 6 = 1 with remainder 1, so pg = 3; 11 gives 1 with remainder 0, so pg
                // = 2. Five or fewer give one page.
                int pg = 1;
                if(data.size() > 5) {
                    //页
                    pg = (data.size() - 5) / 6;
                    if((data.size()-5) % 6 != 0) {pg += 2;}
                    else {pg += 1;}
                }else{
                    pg=1;
                }
                // The 2 and 3 here are literals, separate from RecentView.ROWS and COLUMNS.
                localPictures = ResortRecentImages.resort(data,2,3,pg);

                getView().loadRecentImage(localPictures);
                getView().initPageIndicator(pg);
            }

            @Override
            public void onFail(String msg) {
                if(getView()==null){return;}
                Toast.makeText(App.getAppContext(),msg,Toast.LENGTH_SHORT).show();
            }
        };

        getRepository().requestRecentImages(resultCallback,num);
    }

}
