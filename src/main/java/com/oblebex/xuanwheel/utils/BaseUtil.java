/*
 * Static helpers that use the application context from App. The exceptions are finishActivity and
 * loadWithTransform, which use the caller's context. showToast checks the current looper before
 * showing anything. Resource lookups go through ContextCompat. Glide requests start from the app
 * context, so they follow the application's lifecycle and not an activity's.
 */
package com.oblebex.xuanwheel.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.widget.Toast;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.oblebex.xuanwheel.App;

import java.io.File;

/**
 * Small static helpers over the app context: toasts, resources, sizes, null fallbacks and Glide.
 */
public class BaseUtil {

    private BaseUtil() {
    }

    /**
     * Safe from any thread: off the main thread the toast is posted to it.
     */
    public static void showToast(final String msg) {
        // Comparing loopers tells whether this is the main thread, because a background thread has
        // no looper or a different one.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(App.getAppContext(), msg, Toast.LENGTH_SHORT).show();
        } else {
            // Posting defers the toast until the main looper runs it, so off the main thread
            // showToast returns before the toast appears.
            App.getAppHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(App.getAppContext(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void showToast(@StringRes int resId) {
        // The string is resolved on the calling thread before any posting happens.
        showToast(getString(resId));
    }

    public static String getString(@StringRes int resId) {
        return App.getAppContext().getString(resId);
    }

    public static Drawable getDrawable(@DrawableRes int resId) {
        return ContextCompat.getDrawable(App.getAppContext(), resId);
    }

    public static int getColorInt(@ColorRes int resId) {
        return ContextCompat.getColor(App.getAppContext(), resId);
    }

    /**
     * context must be the activity to close.
     */
    public static void finishActivity(Context context) {
        ((Activity) context).finish();
    }

    public static float dipToPixels(int dp) {
        // The float is not rounded. For example, on a display with density 2.0, dipToPixels(8)
        // gives 16.0.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                App.getAppContext().getResources().getDisplayMetrics());
    }

    /**
     * null becomes "".
     */
    public static String checkNotNull(String value) {
        return value == null ? "" : value;
    }

    public static <T> T checkNotNull(T value, T fallback) {
        // Java evaluates both arguments first, so the caller builds the fallback even when value
        // is not null, as Data.getData does with its new list.
        return value == null ? fallback : value;
    }

    /**
     * Decodes a picture file; null if it cannot be read.
     */
    public static Bitmap getImgFromLocal(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * A file path or a URL.
     */
    public static DrawableTypeRequest<String> load(String pathOrUrl) {
        // Returns the request without starting it; the caller still has to call into() before
        // anything loads.
        return Glide.with(App.getAppContext()).load(pathOrUrl);
    }

    public static DrawableTypeRequest<File> load(File file) {
        return Glide.with(App.getAppContext()).load(file);
    }

    /**
     * The file cropped to a circle, as shown on the wheels.
     */
    public static DrawableRequestBuilder<File> loadWithTransform(File file, Context context) {
        // Uses the given context, so Glide ties this load to that context's lifecycle.
        return Glide.with(context).load(file).transform(new CircleTransform(context));
    }

    /**
     * Crops a square and masks it to a circle (ImageProcessor.toRoundBitmap).
     */
    private static class CircleTransform extends BitmapTransformation {

        CircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // pool, outWidth and outHeight are ignored, so the circle's size comes from the source
            // bitmap alone.
            return ImageProcessor.toRoundBitmap(toTransform);
        }

        @Override
        public String getId() {
            // Glide uses this id in its cache keys, so it must stay unique to this transformation
            // and change whenever the output changes.
            return "com.oblebex.xuanwheel.utils.BaseUtil.CircleTransform";
        }
    }
}
