/*
 * Static helpers that reshape bitmaps and turn them into packed LED bit data. Three methods build
 * new bitmaps: a circular crop, a cover-scaled copy and a per-channel two-level threshold. Two
 * parse methods sample pixels along radii at every degree of a circle, set a bit where a colour
 * channel is 127 or darker, and pack eight bits per byte into 3240 bytes. They can mirror the
 * image first, which also overwrites the caller's bitmap. The remaining two methods supply source
 * bitmaps, and no state is kept between calls.
 */
package com.oblebex.xuanwheel.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.oblebex.xuanwheel.App;

public class ImageProcessor {

    /**
     * Crops a square and masks it to a circle; tall images keep their top square, wide ones their
     * horizontally centred square. Example: 200x100 gives clip 50, source rect (50,0,150,100), a
     * 100x100 output and radius 50, so the rounded rect is a full circle.
     */
    public static Bitmap toRoundBitmap(Bitmap srcBitmap) {
        Bitmap bitmap = srcBitmap;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx = 0;
        float left = 0,top = 0,right = 0,bottom = 0,dst_left = 0, dst_top = 0, dst_right = 0, dst_bottom = 0;
        if(width <= height) {
            roundPx = width / 2;
            top = 0;
            bottom = width;
            left = 0;
            right = width;
            height = width;
            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = width;
        }else{
            roundPx = height / 2;
            float clip = (width - height) / 2;
            left = clip;
            right = width - clip;
            top = 0;
            bottom = height;
            width = height;
            dst_left = 0;
            dst_top = 0;
            dst_right = height;
            dst_bottom = height;
        }

        Bitmap output = Bitmap.createBitmap(width,
                height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect src = new Rect((int)left, (int)top, (int)right, (int)bottom);
        final Rect dst = new Rect((int)dst_left, (int)dst_top, (int)dst_right, (int)dst_bottom);
        final RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);

        // Clearing to transparent leaves everything outside the circle transparent in the result.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps the bitmap's colours only where the circle was painted, so the grey mask
        // colour never shows; only its coverage matters.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src,dst, paint);
        return output;
    }

    /**
     * Scales uniformly so the result covers at least w by h, keeping aspect ratio, and may enlarge
     * as well as shrink. Example: 400x200 with w=h=100 gives ratios 0.25 and 0.5, picks 0.5 and
     * returns 200x100.
     */
    public  static Bitmap resizeBitmap(Bitmap bit, int w, int h) {
        float bili_w = ((float)w)/ bit.getWidth();
        float bili_h = ((float)h)/ bit.getHeight();

        // use the larger of the two ratios
        if(!(bili_w > bili_h)) bili_w = bili_h;
        if(bili_w < 1) {
            Matrix matrix = new Matrix();
            matrix.postScale(bili_w, bili_w);//長和寬放大縮小的比例
            return Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), matrix, true);
        }else{
            Matrix matrix = new Matrix();
            matrix.postScale(bili_w, bili_w);//長和寬放大縮小的比例
            return Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), matrix, true);
        }
    }

    /**
     * Returns red bits in bytes 0-1079, green in 1080-2159 and blue in 2160-3239. Sample i is (360
     * - degree_idx) * 24 + r_idx, so each angle fills three bytes per channel.
     */
    public static byte[] parseBitmap(Bitmap srcBitmap, boolean isMirror) {
        int cx = srcBitmap.getWidth() / 2;
        int cy = srcBitmap.getHeight() / 2;
        int max = cx < cy ? cx -1: cy - 1;
        int minus = 8, degree = 360, byte_length = 3240;
        int data_length = degree * minus * 3; // 360 * 24 = 8640
        byte[] data = new byte[byte_length];
        int[] r = new int[data_length];
        int[] g = new int[data_length];
        int[] b = new int[data_length];
        Bitmap pic = srcBitmap;
        // Drawing through a Canvas on the source writes the flipped pixels into the caller's
        // bitmap as well, and Canvas requires that bitmap to be mutable.
        if(isMirror){
            Canvas canvas = new Canvas(pic);
            Matrix m = new Matrix();
            int width = pic.getWidth();
            int height = pic.getHeight();
            m.postScale(-1, 1, pic.getWidth() / 2, pic.getHeight() / 2);
            Bitmap new_pic = Bitmap.createBitmap(pic, 0, 0, width, height, m, true);
            canvas.drawBitmap(new_pic, new Rect(0, 0, new_pic.getWidth(), new_pic.getHeight()), new Rect(0, 0, width, height), null);
            pic = new_pic;
        }

        int i = 0;
        // For wide images this moves the centre to x = cy, so the circle sits in the left-hand
        // square rather than the middle.
        if(cx > cy) cx = cy;
        // Counting down from 360 starts straight up from the centre and turns counterclockwise on
        // screen.
        for(int degree_idx = degree; degree_idx > 0; degree_idx--){
            double rad = Math.PI * degree_idx / 180;
            double cos = Math.cos(rad);
            double sin = Math.sin(rad);
            for(int r_idx = 0; r_idx < (minus*3); r_idx++){
                int index_of_radius = r_idx + minus;
                // integer division, as the LED radius steps are whole pixels
                double radius = index_of_radius * max / (minus * 4);
                // Example: a 200x200 bitmap has max 99, so r_idx 0 gives radius 8*99/32 = 24 and
                // r_idx 23 gives 95.
                double w = cx + radius * sin;
                double h = cy - radius * cos;
                int rgb = pic.getPixel((int)w, (int)h);
                // A channel above 127 becomes 0 and one at 127 or below becomes 1, so dark
                // channels are the set bits.
                if (((rgb >> 16) & 0xFF) > 127) r[i] = 0; else r[i] = 1;
                if (((rgb >> 8) & 0xFF) > 127) g[i] = 0; else g[i] = 1;
                if (((rgb >> 0) & 0xFF) > 127) b[i] = 0; else b[i] = 1;
                i++;
            }
        }
        // Eight consecutive samples, a third of one angle, pack into a byte with the first as the
        // lowest bit; 8640 samples give 1080 bytes per channel.
        for (i = 0; i < data_length; i = i + 8) {
            int index = i / 8;
            data[index] =  (byte)(1 * r[i+0] + 2 * r[i+1] + 4 * r[i+2] + 8 * r[i+3] + 16 * r[i+4] + 32 * r[i+5] + 64 * r[i+6] + 128 * r[i+7]);
            data[index + byte_length/3] =  (byte)(1 * g[i+0] + 2 * g[i+1] + 4 * g[i+2] + 8 * g[i+3] + 16 * g[i+4] + 32 * g[i+5] + 64 * g[i+6] + 128 * g[i+7]);
            data[index + byte_length/3 *2] =  (byte)(1 * b[i+0] + 2 * b[i+1] + 4 * b[i+2] + 8 * b[i+3] + 16 * b[i+4] + 32 * b[i+5] + 64 * b[i+6] + 128 * b[i+7]);
        }
        return data;
    }

    /**
     * Each 90-step block of four arms a quarter-turn apart holds 288 entries: right, top, left and
     * bottom arms of 72 each, outermost LED first, three colour entries per LED. color_index must
     * hold values 0-2; red goes to slot color_index[1], green to color_index[2] and blue to
     * color_index[0].
     */
    public static byte[] parseBitmap_fastwheel(Bitmap srcBitmap, int[] color_index, boolean isMirror) {
        int minus = 24, interval_deg = 360 / 4, byte_length = 3240;
        // per degree: four directions of minus LEDs with three colours each
        byte[] data_8led = new byte[interval_deg * 4 * minus * 3];
        Bitmap pic = srcBitmap;

        // cx is the full shorter side, and both coordinates use cx*0.5 as the centre, so the
        // circle sits in the top-left square.
        int cx = srcBitmap.getWidth();
        int cy = srcBitmap.getHeight();
        if(cx > cy) cx = cy;

        if(isMirror){
            Canvas canvas = new Canvas(pic);
            Matrix m = new Matrix();
            int width = pic.getWidth();
            int height = pic.getHeight();
            m.postScale(-1, 1, pic.getWidth() / 2, pic.getHeight() / 2);
            Bitmap new_pic = Bitmap.createBitmap(pic, 0, 0, width, height, m, true);
            canvas.drawBitmap(new_pic, new Rect(0, 0, new_pic.getWidth(), new_pic.getHeight()), new Rect(0, 0, width, height), null);
            pic = new_pic;
        }

        for (int degree_idx = 0; degree_idx < interval_deg; degree_idx++) {
            for (int r_idx = minus-1; r_idx >=0; r_idx--) {
                double start_r = 0.5;
                double r, rad, cos, sin, h, w;
                int rgb, offset, pre_offset, laps_of_interval;

                // 0deg
                rad = Math.PI * (0 - degree_idx) / 180;
                cos = Math.cos(rad);
                sin = Math.sin(rad);
                // Radii run from (cx-2)*8/64 to (cx-2)*31/64; with cx 200, r_idx 0 gives 24.75 and
                // r_idx 23 about 95.9.
                r = 1.0 * (cx - 2) * (r_idx + minus / 3) / 64.0;
                h = cx * start_r - r * cos;
                w = cx * start_r + r * sin;
                rgb = pic.getPixel((int)w, (int)h);
                // Example: degree_idx 1 and r_idx 23 on this top arm give base 288+72 = 360 and
                // offset 0, so red lands at 360 + color_index[1].
                laps_of_interval = 4*3*minus*degree_idx;
                offset = (minus-1-r_idx) * 3;
                pre_offset = laps_of_interval + 3*minus*1;
                if (((rgb >> 16) & 0xFF) > 127) data_8led[color_index[1]+pre_offset + offset] = 0; else data_8led[color_index[1]+pre_offset + offset] = 1;
                if (((rgb >> 8) & 0xFF) > 127) data_8led[pre_offset + offset + color_index[2]] = 0; else data_8led[pre_offset + offset + color_index[2]] = 1;
                if (((rgb >> 0) & 0xFF) > 127) data_8led[pre_offset + offset + color_index[0]] = 0; else data_8led[pre_offset + offset + color_index[0]] = 1;
                rad = Math.PI * (90 - degree_idx) / 180; //right
                r = (cx - 2) * 1.0 * (r_idx + minus / 3) / 64.0;
                h = cx * start_r - r * Math.cos(rad);
                w = cx * start_r + r * Math.sin(rad);
                rgb = pic.getPixel((int)w, (int)h);
                laps_of_interval = 4*3*minus*degree_idx;
                offset = (minus-1-r_idx) * 3;
                pre_offset = laps_of_interval + 0;
                if (((rgb >> 16) & 0xFF) > 127) data_8led[color_index[1]+pre_offset + offset] = 0; else data_8led[color_index[1]+pre_offset + offset] = 1;
                if (((rgb >> 8) & 0xFF) > 127) data_8led[color_index[2]+pre_offset + offset] = 0; else data_8led[color_index[2]+pre_offset + offset] = 1;
                if (((rgb >> 0) & 0xFF) > 127) data_8led[pre_offset + offset + color_index[0]] = 0; else data_8led[pre_offset + offset + color_index[0]] = 1;
                rad = Math.PI * (180 - degree_idx) / 180; //bottom
                r = (cx - 2) * 1.0 * (r_idx + minus / 3) / 64.0;
                h = cx * start_r - r * Math.cos(rad);
                w = cx * start_r + r * Math.sin(rad);
                rgb = pic.getPixel((int)w, (int)h);
                laps_of_interval = 4*3*minus*degree_idx;
                offset = (minus-1-r_idx) * 3;
                pre_offset = laps_of_interval + 3*minus*3;
                if (((rgb >> 16) & 0xFF) > 127) data_8led[color_index[1]+pre_offset + offset] = 0; else data_8led[color_index[1]+pre_offset + offset] = 1;
                if (((rgb >> 8) & 0xFF) > 127) data_8led[color_index[2]+pre_offset + offset] = 0; else data_8led[color_index[2]+pre_offset + offset] = 1;
                if (((rgb >> 0) & 0xFF) > 127) data_8led[pre_offset + offset + color_index[0]] = 0; else data_8led[pre_offset + offset + color_index[0]] = 1;
                rad = Math.PI * (270 - degree_idx) / 180; //left
                r = (cx - 2) * 1.0 * (r_idx + minus / 3) / 64.0;
                h = cx * start_r - r * Math.cos(rad);
                w = cx * start_r + r * Math.sin(rad);
                rgb = pic.getPixel((int)w, (int)h);
                laps_of_interval = 4*3*minus*degree_idx;
                offset = (minus-1-r_idx) * 3;
                pre_offset = laps_of_interval + 3*minus*2;
                if (((rgb >> 16) & 0xFF) > 127) data_8led[color_index[1]+pre_offset + offset] = 0; else data_8led[color_index[1]+pre_offset + offset] = 1;
                if (((rgb >> 8) & 0xFF) > 127) data_8led[color_index[2]+pre_offset + offset] = 0; else data_8led[color_index[2]+pre_offset + offset] = 1;
                if (((rgb >> 0) & 0xFF) > 127) data_8led[pre_offset + offset + color_index[0]] = 0; else data_8led[pre_offset + offset + color_index[0]] = 1;
            }
        }

        // pack eight LED bits into each byte
        byte[] data = new byte[byte_length];
        // 25920 entries divide into exactly 3240 bytes, with entry i*8 as bit 0 of byte i.
        for (int i = 0; i < byte_length; i++) {
            data[i] =  (byte)(      1 * data_8led[i*8+0] + 2 * data_8led[i*8+1] + 4 * data_8led[i*8+2] + 8 * data_8led[i*8+3] +
                                    16 * data_8led[i*8+4] + 32 * data_8led[i*8+5] + 64 * data_8led[i*8+6] + 128 * data_8led[i*8+7]);

        }
        return data;
    }

    /**
     * Sets each channel to 0 or 255 against its own threshold and forces full alpha; a value equal
     * to the threshold becomes 255, e.g. r_const 128 maps red 127 to 0 and 128 to 255. A new
     * bitmap is returned and bmp's pixels are left unchanged.
     */
    public static Bitmap changeColorStage(Bitmap bmp, int r_const, int g_const, int b_const) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();

        int[] pix = new int[w * h];
        bmp.getPixels(pix, 0, w, 0, 0, w, h);
        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                int index = i * w + j;
                int r = (pix[index] >> 16) & 0xff;
                int g = (pix[index] >> 8) & 0xff;
                int b = pix[index] & 0xff;

                int new_r = ((r & 0xff) < r_const)? 0:255;
                int new_g = (g < g_const)? 0:255;
                int new_b = (b < b_const)? 0:255;
                pix[index] = ((255 & 0xff) << 24) | ((new_r & 0xff ) << 16) | ((new_g & 0xff) << 8) | (new_b & 0xff);
            }
        }

        bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmp.setPixels(pix, 0, w, 0, 0, w, h);
        return bmp;
    }

    /**
     * A BitmapDrawable hands back its own backing bitmap, not a copy; anything else is drawn into
     * a new bitmap at its intrinsic size. Drawables without one report -1, which makes
     * createBitmap throw.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Returns an unstarted Glide request that the caller must still target. The time-based
     * signature gives each call a fresh cache key, so an earlier cached result for the same Uri is
     * not reused.
     */
    public static BitmapRequestBuilder<Uri, Bitmap> loadBitmapFromUri(Uri uri) {
        return Glide.with(App.getAppContext())
                .load(uri)
                .asBitmap()
                .centerCrop()
                .signature(new StringSignature(String.valueOf(System.currentTimeMillis())));
    }
}
