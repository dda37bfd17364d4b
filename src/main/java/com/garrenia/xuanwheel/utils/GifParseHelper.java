/*
 * Wraps GifParser as a cursor: read decodes the whole GIF and rewinds to the first frame, getSize
 * and getDelay come from the parser, and each nextBitmap returns the current frame and advances.
 */
package com.garrenia.xuanwheel.utils;

import android.graphics.Bitmap;

import com.oblebex.xuanwheel.utils.GifParser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Hands out the frames of a GIF one after another, decoded by the current app's GifParser.
 */
public class GifParseHelper {
    private GifParser parser = new GifParser();
    /** Frames already handed out. */
    private int frameIndex;

    public void read(InputStream is) throws IOException {
        // Only STATUS_OPEN_ERROR counts as failure; any other status still rewinds the cursor.
        if (parser.read(is) == GifParser.STATUS_OPEN_ERROR) {
            throw new IOException("gif can't be read");
        }
        frameIndex = 0;
    }

    /**
     * Delay of the frame in milliseconds.
     */
    public int getDelay(int frame) {
        return parser.getDelay(frame);
    }

    public int getSize() {
        return parser.getBitmapList().size();
    }

    public int getFrameindex() {
        return frameIndex;
    }

    /**
     * Call only while getFrameindex() is below getSize().
     */
    public Bitmap nextBitmap() {
        return parser.getBitmapList().get(frameIndex++);
    }
}
