/*
 * Decodes the picture the intent points at in two passes, a size probe and then a subsampled
 * decode, crops its middle, and builds the colour-reduced copy from it with ImageProcessor. A tap
 * on OK writes both under one time-based name and closes the screen; a picture that can't be read
 * closes it at once.
 */
package com.garrenia.xuanwheel.activitys;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.garrenia.xuanwheel.BaseActivity;
import com.garrenia.xuanwheel.R;
import com.garrenia.xuanwheel.common.Constant;
import com.garrenia.xuanwheel.tools.ImageTools;
import com.garrenia.xuanwheel.utils.FileUtils;
import com.garrenia.xuanwheel.utils.ToastUtils;
import com.oblebex.xuanwheel.utils.ImageProcessor;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Turns the picked picture (the intent's data) into a library picture: a square from its middle,
 * kept as IMG_PATH/yyMMddHHmmss.bb, and that square in the wheel's eight colours (each channel on
 * or off, cut where BitmapParser cuts), kept under the same name in IMG_PRO_PATH for sending.
 * The screen shows the wheel's colours; OK saves both and returns RESULT_OK.
 */
public class PictureProcessActivity extends BaseActivity {
    /** Side of the saved pictures. */
    private static final int SIZE = 360;
    private Bitmap picture;
    private Bitmap processed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_process);
        picture = loadSquare(getIntent().getData());
        // The return keeps a missing picture away from ImageProcessor: finish only closes the
        // screen after onCreate ends, so without the return the rest would still run.
        if (picture == null) {
            ToastUtils.makeText(this, R.string.file_not_found).show();
            finish();
            return;
        }
        processed = ImageProcessor.changeColorStage(picture, 0x80, 0x80, 0x80);
        ((ImageView) findViewById(R.id.process_img)).setImageBitmap(ImageTools.toRoundBitmap(processed));
        findViewById(R.id.process_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        // The name is the local time to the second plus .bb, and both copies use it, so the pair
        // stays matched by name across the two folders. Because of the &&, the original is written
        // only after the processed copy has saved.
        String name = new SimpleDateFormat("yyMMddHHmmss").format(new Date()) + ".bb";
        // PNG keeps the eight colours exact
        if (FileUtils.saveBitmap(Constant.IMG_PRO_PATH, name, processed, Bitmap.CompressFormat.PNG)
                && FileUtils.saveBitmap(Constant.IMG_PATH, name, picture)) {
            setResult(RESULT_OK);
        } else {
            ToastUtils.makeText(this, R.string.unknown_err).show();
        }
        // finish runs on failure too, and the caller then gets the default RESULT_CANCELED after
        // the toast.
        finish();
    }

    /**
     * The middle square of the picture at SIZE x SIZE, or null when it can't be read.
     */
    private Bitmap loadSquare(Uri uri) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            // A uri that can't be opened throws FileNotFoundException, an IOException, so
            // loadSquare returns null and onCreate shows the not-found toast.
            InputStream is = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(is, null, opts);
            is.close();
            // decode no larger than needed, e.g. a 4000x3000 photo at a quarter
            opts.inSampleSize = Math.max(1, Math.min(opts.outWidth, opts.outHeight) / SIZE);
            opts.inJustDecodeBounds = false;
            is = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, opts);
            is.close();
            if (bitmap == null) {
                return null;
            }
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            // Crops the centred square: 500x375 gives offsets 62 and 0 and side 375, which is then
            // scaled down to 360.
            Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                    (bitmap.getHeight() - side) / 2, side, side);
            return Bitmap.createScaledBitmap(square, SIZE, SIZE, true);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
