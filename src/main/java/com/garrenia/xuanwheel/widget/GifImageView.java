/*
 * setGif decodes every frame of a GIF with GifParseHelper into a looping AnimationDrawable and
 * shows it. setSelected starts or stops that animation, and setGif starts it at once if the view
 * is already selected, so the animation runs only while selected.
 */
package com.garrenia.xuanwheel.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.garrenia.xuanwheel.utils.GifParseHelper;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * An ImageView that also shows GIF files: the first frame while unselected, the animation while
 * selected.
 */
public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the GIF at the path; an unreadable file leaves the current image.
     */
    public void setGif(String path) {
        GifParseHelper gif = new GifParseHelper();
        try {
            // An IOException here leaves the current image in place.
            gif.read(new FileInputStream(path));
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        AnimationDrawable animation = new AnimationDrawable();
        for (int i = 0; i < gif.getSize(); i++) {
            // Delays are read by index while frames come from nextBitmap in sequence, so this loop
            // must run once from the start to keep them paired.
            int delay = gif.getDelay(i);
            Bitmap frame = gif.nextBitmap();
            // a GIF without a delay is shown at the usual 10 frames a second
            animation.addFrame(new BitmapDrawable(getResources(), frame), delay > 0 ? delay : 100);
        }
        // A file that yields no frames also leaves the current image.
        if (animation.getNumberOfFrames() == 0) {
            return;
        }
        // Loops without end for as long as the animation runs.
        animation.setOneShot(false);
        setImageDrawable(animation);
        if (isSelected()) {
            animation.start();
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        Drawable drawable = getDrawable();
        // Plain images ignore selection; only an AnimationDrawable set by setGif reacts.
        if (drawable instanceof AnimationDrawable) {
            if (selected) {
                ((AnimationDrawable) drawable).start();
            } else {
                ((AnimationDrawable) drawable).stop();
            }
        }
    }
}
