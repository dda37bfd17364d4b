/*
 * Hosts the GIF builder screen: it shows a one-time help dialog, builds the presenter with the
 * repository and the bound view, and loads a GIF the user picked. A result for request code 233
 * with data starts a background task. The task opens the returned URI, parses it with GifParser,
 * tells the presenter a new GIF is being read and feeds it each decoded frame. Progress codes
 * published from the background thread become view calls on the main thread. The task field is
 * cleared when the task ends and cancelled in onDestroy.
 */
package com.oblebex.xuanwheel.feature.gifBuilder;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import butterknife.BindView;

import com.oblebex.xuanwheel.App;
import com.oblebex.xuanwheel.framework.BaseActivity;
import com.oblebex.xuanwheel.utils.Constants;
import com.oblebex.xuanwheel.utils.GifParser;
import com.oblebex.xuanwheel.utils.Injection;
import com.garrenia.xuanwheel.R;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class GifBuilderActivity extends BaseActivity<GifBuilderPresenter> {


    @BindView(R.id.view_gif_builder) GifBuilderView gifView;

    LoadingAsyncTask task;

    @Override
    protected int getLayoutResId() {
        return R.layout.gif_builder_act;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Reads the flag with true as the default, so the tip appears when the key was never
        // written. It is stored as false right after showing, so later resumes skip it.
        boolean isFirstShow = App.getPreference().getBoolean(Constants.FIRST_SHOW_GIF_MODE_TIP, true);

        if (isFirstShow) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.scan_title_help)
                    .setMessage(R.string.tips_for_creating_gif)
                    .setPositiveButton(R.string.main_confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
            App.getPreference().edit().putBoolean(Constants.FIRST_SHOW_GIF_MODE_TIP, false).apply();
        }
    }

    @NonNull
    @Override
    protected GifBuilderPresenter createPresenter() {
        return new GifBuilderPresenter(Injection.provideGifBuilderRepository(), gifView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 233 is handled. A null data intent means nothing came back, and
        // loading is skipped.
        if (requestCode == 233) {
            //这里处理并拿到的文件，预览等
            if (data == null) return;
            task = new LoadingAsyncTask();
            // The presenter is taken from the view and held only weakly by the task.
            task.setUriOfGifAndView(data.getData(), gifView.getPresenter());
            task.execute();
        }

    }

    @Override
    protected void onDestroy() {
        // Cancelling lets an unfinished load stop delivering progress. The spinner is hidden here
        // because no later update is relied on to hide it.
        if (task != null) {
            task.cancel(true);
            gifView.hideProgress();
        }
        super.onDestroy();
    }

    /**
     * A raw AsyncTask, so progress travels as Object and onProgressUpdate casts the first value to
     * int.
     */
    private class LoadingAsyncTask extends AsyncTask {

        private Uri uri;

        WeakReference<GifBuilderContract.Presenter> presenterRef;

        void setUriOfGifAndView(Uri uri, GifBuilderContract.Presenter presenter) {
            this.uri = uri;
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // Code 1 is published before parsing so the spinner shows while the stream is read.
            publishProgress(1);
            GifParser parser = new GifParser();
            ContentResolver cr = GifBuilderActivity.this.getContentResolver();

            InputStream in;

            try {
                GifBuilderContract.Presenter presenter = presenterRef.get();
                in = cr.openInputStream(uri);
                // A file that is no GIF gives the load error, and the frames shown stay.
                if (parser.read(in) != GifParser.STATUS_OK) {
                    publishProgress(3);
                    return null;
                }
                // didReadNewGif resets the presenter's list to a single placeholder entry, so the
                // decoded frames follow it at positions 1 onward.
                presenter.didReadNewGif();

                for (Bitmap bitmap : parser.getBitmapList()) {
                    // Each decoded bitmap is wrapped and appended in the order the parser returns
                    // them.
                    presenter.readFrame(new GifFrameBean(bitmap));
                }
                publishProgress(2);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // A URI that cannot be opened gives the same load error (code 3) as a parse
                // failure.
                publishProgress(3);
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            // Code 1 shows the spinner, 2 finishes the external load in the view, and 3 hides the
            // spinner and shows the cannot-load message.
            switch ((int) values[0]) {
                case 1:
                    gifView.showProgress();
                    break;
                case 2:
                    gifView.finishLoadExternalGif();
                    break;
                case 3:
                    gifView.hideProgress();
                    gifView.showError(getString(R.string.cannot_load_gif_file));
                    break;
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            // Clearing the field marks that no load is running, so onDestroy neither cancels a
            // finished task nor calls hideProgress for it.
            task = null;
        }
    }

}
