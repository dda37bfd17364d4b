/*
 * Decodes a GIF held in memory in two phases. read() buffers the whole stream, walks the block
 * structure and stores each image block with the graphic-control values seen before it.
 * decodeImageData() later LZW-decodes those blocks in order onto one shared canvas. Frames are
 * decoded incrementally: bitmaps.size() counts the finished ones, and canvas, restore and previous
 * carry state from one frame to the next, so frames must be decoded in file order. Errors stay in
 * status, and once it is set the parse loops stop.
 */
package com.oblebex.xuanwheel.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * GIF decoder. read() parses the file into frames; decodeImageData() turns them into full-canvas
 * ARGB bitmaps, applying colour tables, transparency, disposal and interlacing. getBitmapList()
 * decodes any frames still pending, so read() then getBitmapList() is enough.
 */
public class GifParser {

    public static final int STATUS_OK = 0;
    /** The data is not a GIF, or it ended before the trailer. Frames read so far are kept. */
    public static final int STATUS_FORMAT_ERROR = 1;
    /**
     * Set when the stream is null or reading it throws.
     */
    public static final int STATUS_OPEN_ERROR = 2;

    /**
     * GIF LZW codes are at most 12 bits wide, so the code table has 4096 entries.
     */
    private static final int MAX_CODES = 4096;

    /** One image block with the control values that preceded it. */
    private static class Frame {
        /**
         * Position and size of the image within the logical screen, in pixels.
         */
        int ix, iy, iw, ih;
        boolean interlace;
        /**
         * Either the frame's own local table or the shared global array.
         */
        int[] colorTable;
        boolean transparency;
        int transIndex;
        int dispose;
        /**
         * In milliseconds, already scaled from the file's hundredths of a second.
         */
        int delay;
        /**
         * The LZW minimum code size byte as read from the file.
         */
        int codeSize;
        /**
         * Compressed bytes, cleared once the frame has been decoded.
         */
        byte[] data;
    }

    /**
     * Parsing only ever moves it away from STATUS_OK, and the parse loops stop as soon as it does.
     */
    private int status;
    /**
     * Holds the whole file while read() parses it and is null at all other times.
     */
    private byte[] mData;
    private int mPos;
    private int width;
    private int height;
    private int[] globalTable;

    // graphic control values for the next image
    private int gceDispose;
    /**
     * Reset after every image, so a control block applies only to the image that follows it.
     */
    private boolean gceTransparency;
    private int gceTransIndex;
    private int gceDelay;

    private List<Frame> frames;
    private List<Bitmap> bitmaps;
    /**
     * ARGB pixels of the whole logical screen. They are kept between frames, so any area a frame
     * does not draw keeps its earlier pixels.
     */
    private int[] canvas;
    /**
     * Snapshot of the canvas taken before a frame with dispose 3 is drawn.
     */
    private int[] restore;
    /**
     * The last decoded frame. Its disposal is applied before the next frame draws.
     */
    private Frame previous;

    public GifParser() {
        init();
    }

    /**
     * Forgets any earlier file.
     */
    public void init() {
        // read() does not call init, so call it between two files; otherwise new frames are
        // appended and an earlier error status stays.
        status = STATUS_OK;
        mData = null;
        mPos = 0;
        width = 0;
        height = 0;
        globalTable = null;
        resetControl();
        frames = new ArrayList<>();
        bitmaps = new ArrayList<>();
        canvas = null;
        restore = null;
        previous = null;
    }

    /**
     * Reads the stream to its end, closes it and parses the frames. Returns the status:
     * STATUS_OK, STATUS_FORMAT_ERROR or STATUS_OPEN_ERROR.
     */
    public int read(InputStream is) {
        if (is == null) {
            status = STATUS_OPEN_ERROR;
            return status;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 16 KB chunks until the end of the stream, so the whole file is held in
            // memory.
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = is.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            is.close();
            mData = out.toByteArray();
        } catch (IOException e) {
            status = STATUS_OPEN_ERROR;
            return status;
        }
        // Parsing always starts at offset 0 of the new buffer.
        mPos = 0;
        readHeader();
        // readContents runs even after a header error. Its loop then exits at once, because status
        // is no longer OK.
        readContents();
        // The raw bytes are released; each frame keeps its own copy of its compressed data.
        mData = null;
        // A file without any image block counts as a format error, even when its trailer was
        // found.
        if (frames.isEmpty()) {
            status = STATUS_FORMAT_ERROR;
        }
        return status;
    }

    /**
     * Decodes every frame not yet decoded into a bitmap of the logical screen size.
     */
    public void decodeImageData() {
        // Starting at bitmaps.size() skips frames already decoded, so a repeated call continues
        // where the last one stopped.
        for (int i = bitmaps.size(); i < frames.size(); i++) {
            Frame frame = frames.get(i);
            if (canvas == null) {
                // Allocated on first use, because width and height are known only after read(). It
                // holds width*height ints, for example about 4 MB for a 1000x1000 screen.
                canvas = new int[width * height];
            }
            // the previous frame's disposal: 2 clears its area, 3 restores what was under it
            if (previous != null) {
                // Disposal 2 blanks the previous frame's rectangle to transparent 0, not to the
                // background colour.
                if (previous.dispose == 2) {
                    clearArea(previous);
                } else if (previous.dispose == 3 && restore != null) {
                    // Copies back the whole canvas from the snapshot, which also covers the
                    // previous frame's area.
                    System.arraycopy(restore, 0, canvas, 0, canvas.length);
                }
            }
            // The snapshot is taken before this frame draws, so its disposal can later put the
            // earlier pixels back.
            if (frame.dispose == 3) {
                restore = canvas.clone();
            }
            draw(frame, decodePixels(frame));
            frame.data = null;
            // createBitmap copies the colour array, so later drawing on canvas leaves the earlier
            // bitmaps unchanged.
            bitmaps.add(Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888));
            previous = frame;
        }
    }

    public List<Bitmap> getBitmapList() {
        // Decodes only when frames are still pending; later calls return the same list object.
        if (bitmaps.size() < frames.size()) {
            decodeImageData();
        }
        return bitmaps;
    }

    /**
     * Delay of frame n in milliseconds, or -1 if there is no such frame.
     */
    public int getDelay(int n) {
        // Delays are known after read(), even before any frame is decoded.
        if (n >= 0 && n < frames.size()) {
            return frames.get(n).delay;
        }
        return -1;
    }

    private void resetControl() {
        gceDispose = 0;
        gceTransparency = false;
        gceTransIndex = 0;
        gceDelay = 0;
    }

    /**
     * Next byte, or 0 with a format error once the data has ended.
     */
    private int read() {
        // Past the end it returns 0 and sets the error instead of throwing. A truncated file
        // therefore still yields the frames that were complete.
        if (mPos >= mData.length) {
            status = STATUS_FORMAT_ERROR;
            return 0;
        }
        // Masked to 0..255 because Java bytes are signed.
        return mData[mPos++] & 0xff;
    }

    /** Little-endian 16 bits. */
    private int readShort() {
        // Java evaluates operands left to right, so the first byte read is the low one. For
        // example, the bytes 0x40 0x01 give 0x140, which is 320.
        return read() | (read() << 8);
    }

    private int[] readColorTable(int size) {
        // always 256 entries, so any index a frame holds has a colour
        int[] table = new int[256];
        // size is always between 2 and 256, so the loop never runs past the table.
        for (int i = 0; i < size; i++) {
            // Opaque alpha plus red, green and blue in file order. For example, the bytes FF 80 00
            // give 0xFFFF8000.
            table[i] = 0xff000000 | (read() << 16) | (read() << 8) | read();
        }
        return table;
    }

    private void readHeader() {
        // The check stops at the first byte that does not match.
        if (read() != 'G' || read() != 'I' || read() != 'F') {
            status = STATUS_FORMAT_ERROR;
            return;
        }
        // Skips the three version bytes without checking them.
        mPos += 3; // version
        width = readShort();
        height = readShort();
        int packed = read();
        read(); // background colour index: disposed areas become transparent instead
        read(); // pixel aspect ratio
        // Bit 7 flags a global table. Its size is 2 to the power of the low three bits plus one,
        // so low bits 7 give 256 entries.
        if ((packed & 0x80) != 0) {
            globalTable = readColorTable(2 << (packed & 7));
        }
    }

    private void readContents() {
        // Handles one block per pass until the trailer or an error. Running off the end reads 0,
        // which matches no introducer, so the loop stops with a format error.
        while (status == STATUS_OK) {
            int code = read();
            // 0x2C starts an image descriptor, 0x21 an extension and 0x3B the trailer.
            if (code == 0x2C) {
                readImage();
            } else if (code == 0x21) {
                // Only graphic control extensions are kept. Any other extension is read through
                // its sub-blocks and discarded.
                if (read() == 0xF9) {
                    readGraphicControl();
                } else {
                    readBlocks();
                }
            } else if (code == 0x3B) {
                return;
            } else {
                status = STATUS_FORMAT_ERROR;
            }
        }
    }

    private void readGraphicControl() {
        read(); // block size, 4
        int packed = read();
        // Bits 2 to 4 hold the disposal method. For example, a packed value of 0x09 gives dispose
        // 2 with transparency on.
        gceDispose = (packed & 0x1c) >> 2;
        gceTransparency = (packed & 1) != 0;
        // For example, a stored 10 becomes 100 ms.
        gceDelay = readShort() * 10; // hundredths of a second
        gceTransIndex = read();
        read(); // block terminator
    }

    private void readImage() {
        Frame frame = new Frame();
        frame.ix = readShort();
        frame.iy = readShort();
        frame.iw = readShort();
        frame.ih = readShort();
        int packed = read();
        // Bit 6 marks interlaced rows. Bit 7 marks a local colour table, sized from the low three
        // bits as in the header.
        frame.interlace = (packed & 0x40) != 0;
        frame.colorTable = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : globalTable;
        frame.codeSize = read();
        frame.data = readBlocks();
        // The control values are copied only after the pixel data and then reset, so a control
        // block affects only this image.
        frame.dispose = gceDispose;
        frame.transparency = gceTransparency;
        frame.transIndex = gceTransIndex;
        frame.delay = gceDelay;
        resetControl();
        // With neither a local nor a global table the frame cannot be coloured, so the frame is
        // dropped and parsing stops.
        if (frame.colorTable == null) {
            status = STATUS_FORMAT_ERROR;
            return;
        }
        frames.add(frame);
    }

    /**
     * Joins data sub-blocks up to the zero-length terminator.
     */
    private byte[] readBlocks() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int n;
        // Each sub-block starts with its length byte. A length of 0, or the end of the data, which
        // reads as 0, ends the chain.
        while ((n = read()) > 0) {
            // Clamped, so a length that runs past the data copies only the bytes that are left.
            int count = Math.min(n, mData.length - mPos);
            out.write(mData, mPos, count);
            mPos += count;
        }
        return out.toByteArray();
    }

    /**
     * LZW-decodes a frame into colour indices, row by row as stored. Missing data leaves index 0.
     */
    private byte[] decodePixels(Frame frame) {
        int total = frame.iw * frame.ih;
        byte[] pixels = new byte[total];
        short[] prefix = new short[MAX_CODES];
        byte[] suffix = new byte[MAX_CODES];
        byte[] stack = new byte[MAX_CODES + 1];

        // For example, a code size of 2 gives clear code 4, end code 5 and first free code 6, with
        // codes starting 3 bits wide.
        int clear = 1 << frame.codeSize;
        int end = clear + 1;
        int codeSize = frame.codeSize + 1;
        int available = clear + 2;
        int oldCode = -1;
        int first = 0;
        int top = 0;
        int datum = 0;
        int bits = 0;
        int in = 0;
        byte[] data = frame.data;
        // Root codes below clear stand for the single index equal to the code.
        for (int c = 0; c < clear && c < MAX_CODES; c++) {
            suffix[c] = (byte) c;
        }

        int pi = 0;
        while (pi < total) {
            // Bytes of the last string still pending come off the stack first. The stack holds
            // them reversed, so popping returns them in order.
            if (top > 0) {
                pixels[pi++] = stack[--top];
                continue;
            }
            // New bytes go in above the bits already held, because GIF packs codes starting from
            // the least significant bit.
            while (bits < codeSize && in < data.length) {
                datum |= (data[in++] & 0xff) << bits;
                bits += 8;
            }
            // Decoding ends once fewer bits remain than one code needs.
            if (bits < codeSize) {
                break;
            }
            int code = datum & ((1 << codeSize) - 1);
            datum >>>= codeSize;
            bits -= codeSize;

            // A clear code resets the width and the table, and the next code is treated as a root.
            if (code == clear) {
                codeSize = frame.codeSize + 1;
                available = clear + 2;
                oldCode = -1;
                continue;
            }
            // The end code finishes the image. A code beyond the next free one can't be decoded,
            // so decoding stops there.
            if (code == end || code > available) {
                break;
            }
            // The first code after a clear is a root. It is output as is and adds no table entry.
            if (oldCode == -1) {
                stack[top++] = suffix[code];
                oldCode = code;
                first = code;
                continue;
            }
            int inCode = code;
            if (code == available) {
                // the code being defined: the previous string plus its own first byte
                stack[top++] = (byte) first;
                code = oldCode;
            }
            // Walks the prefix chain back to a root while pushing suffixes, so the string lands
            // reversed on the stack.
            while (code >= clear) {
                stack[top++] = suffix[code];
                code = prefix[code];
            }
            first = suffix[code] & 0xff;
            stack[top++] = (byte) first;
            // Once 4096 codes exist, the table stays frozen until the next clear.
            if (available < MAX_CODES) {
                prefix[available] = (short) oldCode;
                suffix[available] = (byte) first;
                available++;
                // The width grows when the next free code needs another bit, up to 12. For
                // example, at width 3, available reaching 8 raises the width to 4.
                if (available == (1 << codeSize) && codeSize < 12) {
                    codeSize++;
                }
            }
            // The next entry is built on the code as it was received, not on the oldCode
            // substitute used above.
            oldCode = inCode;
        }
        return pixels;
    }

    /**
     * Puts a frame's pixels on the canvas, skipping its transparent index. Interlaced rows come
     * in four passes: every 8th from 0, every 8th from 4, every 4th from 2, every 2nd from 1.
     */
    private void draw(Frame frame, byte[] pixels) {
        // Maps the stored row order to the row within the image.
        int[] rows = new int[frame.ih];
        if (frame.interlace) {
            int k = 0;
            // For 10 rows the stored order is 0, 8, 4, 2, 6, 1, 3, 5, 7, 9.
            int[][] passes = {{0, 8}, {4, 8}, {2, 4}, {1, 2}};
            for (int[] pass : passes) {
                for (int r = pass[0]; r < frame.ih; r += pass[1]) {
                    rows[k++] = r;
                }
            }
        } else {
            for (int r = 0; r < frame.ih; r++) {
                rows[r] = r;
            }
        }
        for (int i = 0; i < frame.ih; i++) {
            int y = frame.iy + rows[i];
            // Rows below the screen are skipped and columns past its right edge end the row, so a
            // frame larger than the screen is clipped.
            if (y >= height) {
                continue;
            }
            for (int j = 0; j < frame.iw; j++) {
                int x = frame.ix + j;
                if (x >= width) {
                    break;
                }
                int index = pixels[i * frame.iw + j] & 0xff;
                // Transparent pixels leave whatever is already on the canvas.
                if (frame.transparency && index == frame.transIndex) {
                    continue;
                }
                // The table always has 256 entries, so every byte index has a colour.
                canvas[y * width + x] = frame.colorTable[index];
            }
        }
    }

    private void clearArea(Frame frame) {
        // Clipped to the screen, like draw.
        for (int y = frame.iy; y < Math.min(frame.iy + frame.ih, height); y++) {
            for (int x = frame.ix; x < Math.min(frame.ix + frame.iw, width); x++) {
                canvas[y * width + x] = 0;
            }
        }
    }
}
