/*
 * Checks, without any wheel, the bytes the app builds for a picture: the LED layout ImageProcessor
 * makes from a 64×64 bitmap for each wheel type, and the frame CommandBuilder wraps around that
 * layout. The frame tests compare each payload with ImageProcessor's output for the same bitmap
 * and recompute the checksum with sum(), so a layout change shows in both. The layout tests paint
 * a plain bitmap, sometimes with a stripe, and read single rays or arms out of the result. Native
 * graphics mode makes setPixel and the colours read back real.
 */
package com.oblebex.xuanwheel.feature.main.send;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.oblebex.xuanwheel.utils.ImageProcessor;
import com.oblebex.xuanwheel.utils.bluetooth.command.CommandBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules a picture follows on its way to a wheel: how ImageProcessor lays a picture out on the
 * LEDs and how CommandBuilder frames it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureCommandTest {

    /**
     * Colour order passed to every fast-wheel call here; the last test shows that another order
     * moves the bits.
     */
    private static final int[] RGB = {0, 1, 2};

    @Test
    public void legacyFramesCarryLengthIndexAndSum() {
        byte[] still = CommandBuilder.legacyXuanWheelStatic(plain(Color.RED), false);
        // 3245 is 4 header bytes, 3240 picture bytes and 1 sum byte; the header's 0x0ca8 is 3240,
        // the payload length, high byte first.
        assertEquals(3245, still.length);
        assertArrayEquals(new byte[]{0x10, 0x30, 0x0c, (byte) 0xa8}, Arrays.copyOf(still, 4));
        assertArrayEquals(ImageProcessor.parseBitmap(plain(Color.RED), false), Arrays.copyOfRange(still, 4, 3244));
        // The sum covers every byte before it, header included, and keeps only the low 8 bits.
        assertEquals(sum(still, 0, 3244), still[3244]);

        // a GIF: the delay in tenths of a second, the frame count, then at most 8 frames, each with
        // its index; the count is that of the frames sent
        List<byte[]> gif = CommandBuilder.legacyXuanWheelGif(Collections.nCopies(10, plain(Color.RED)), 750, false);
        // 10 commands: the delay command, the count command and 8 frames, so two of the ten
        // pictures are dropped.
        assertEquals(10, gif.size());
        // 750 ms becomes 7 tenths, with the remainder dropped; the last byte is 0x10+0x90+0+2+0+7
        // = 0xa9.
        assertArrayEquals(new byte[]{0x10, (byte) 0x90, 0, 2, 0, 7, (byte) 0xa9}, gif.get(0));
        // The count is 8, the frames actually sent, not 10; its sum is 0x10+0x31+2+8 = 0x4b.
        assertArrayEquals(new byte[]{0x10, 0x31, 0, 2, 0, 8, 0x4b}, gif.get(1));
        for (int i = 0; i < 8; i++) {
            byte[] frame = gif.get(2 + i);
            // 3246 is 4 header bytes, 1 index byte, 3240 picture bytes and 1 sum byte; the length
            // field 0x0ca9 = 3241 includes the index byte.
            assertEquals(3246, frame.length);
            assertArrayEquals(new byte[]{0x10, 0x32, 0x0c, (byte) 0xa9, (byte) i}, Arrays.copyOf(frame, 5));
            assertEquals(sum(frame, 0, 3245), frame[3245]);
        }
    }

    @Test
    public void fastFramesCarryLengthIndexSumAndEnd() {
        byte[] still = CommandBuilder.fastXuanWheelStatic(plain(Color.RED), RGB, false);
        // 3253 is 3 start bytes, the type, 2 length bytes, index 0, total 1 and delay 0 (at the
        // same offsets as in GIF frames), 3240 picture bytes, the sum and 3 end bytes. The length
        // 0x0caf = 3247 counts from the type byte through the sum.
        assertEquals(3253, still.length);
        assertArrayEquals(new byte[]{0x7a, 0x7d, (byte) 0xff, 0x30, 0x0c, (byte) 0xaf, 0, 1, 0}, Arrays.copyOf(still, 9));
        assertArrayEquals(ImageProcessor.parseBitmap_fastwheel(plain(Color.RED), RGB, false),
                Arrays.copyOfRange(still, 9, 3249));
        // Unlike the legacy sum, this one skips the three start bytes and begins at the type byte.
        assertEquals(sum(still, 3, 3249), still[3249]);
        assertArrayEquals(new byte[]{0x7e, 0x7f, (byte) 0xff}, Arrays.copyOfRange(still, 3250, 3253));

        // GIF frames: index, total and the delay in tenths of a second, 25 s at most
        List<byte[]> gif = CommandBuilder.fastXuanWheelGif(Arrays.asList(plain(Color.RED), plain(Color.BLUE)), 30000,
                RGB, false);
        for (int i = 0; i < 2; i++) {
            byte[] frame = gif.get(i);
            // 30000 ms is 300 tenths, above the cap, so 250 (0xfa) is sent; the type is 0x31 and
            // the length stays 3247.
            assertArrayEquals(new byte[]{0x31, 0x0c, (byte) 0xaf, (byte) i, 2, (byte) 0xfa}, Arrays.copyOfRange(frame, 3, 9));
            assertEquals(sum(frame, 3, 3249), frame[3249]);
        }
        // 700 ms gives 7 at the delay byte, offset 8.
        assertEquals(7, CommandBuilder.fastXuanWheelGif(Collections.singletonList(plain(Color.RED)), 700, RGB, false)
                .get(0)[8]);

        // the wheel's reply: status 0 took the frame, 1 did not; a wrong sum is no reply
        byte[] reply = {0x7a, 0x7d, (byte) 0xff, 0x30, 0, 5, 0, 0x35, 0x7e, 0x7f, (byte) 0xff};
        // The reply uses the same framing: length 5 counts the type, the two length bytes, the
        // status and the sum, and 0x30+0+5+0 = 0x35.
        assertTrue(CommandBuilder.fast_wheel_receive_succeed(reply));
        // Status 1 with its matching sum 0x36 makes a valid structure for a frame that was not
        // taken.
        reply[6] = 1;
        reply[7] = 0x36;
        assertTrue(CommandBuilder.fast_wheel_receive_data_struct_validate(reply));
        assertFalse(CommandBuilder.fast_wheel_receive_succeed(reply));
        // With status 1, the old sum is one short, so even the structure check fails.
        reply[7] = 0x35;
        assertFalse(CommandBuilder.fast_wheel_receive_data_struct_validate(reply));
    }

    @Test
    public void legacyPictureIsOneBitPerColourRayByRayInnerLedFirst() {
        // white with a red line from the centre down: a dark channel lights its LED (bit 1)
        Bitmap line = plain(Color.WHITE);
        // Column 32, rows 32 to 43: from the centre straight down.
        for (int y = 32; y < 44; y++) {
            line.setPixel(32, y, Color.RED);
        }
        byte[] data = ImageProcessor.parseBitmap(line, false);
        // planes of 1080 bytes (red, green, blue); rays turn from straight up one degree at a
        // time, 3 bytes each, so 180° (down) is at 540; its five inner LEDs lie on the line
        assertArrayEquals(new byte[]{0, 0, 0}, Arrays.copyOfRange(data, 540, 543));
        assertArrayEquals(new byte[]{0x1f, 0, 0}, Arrays.copyOfRange(data, 1080 + 540, 1080 + 543));
        assertArrayEquals(new byte[]{0x1f, 0, 0}, Arrays.copyOfRange(data, 2160 + 540, 2160 + 543));

        // red on the left half: lit in green on the ray at 270° (left, 270), at 90° (right, 810)
        // once mirrored
        byte[] left = ImageProcessor.parseBitmap(leftHalf(), false);
        byte[] mirrored = ImageProcessor.parseBitmap(leftHalf(), true);
        // -1 is 0xff, so all 24 LEDs of the ray are lit.
        byte[] lit = {-1, -1, -1};
        byte[] dark = {0, 0, 0};
        // Offset 270 is ray 90 (90 × 3) and offset 810 is ray 270; unmirrored, the left half shows
        // on ray 90.
        assertArrayEquals(lit, Arrays.copyOfRange(left, 1080 + 270, 1080 + 273));
        assertArrayEquals(dark, Arrays.copyOfRange(left, 1080 + 810, 1080 + 813));
        assertArrayEquals(dark, Arrays.copyOfRange(mirrored, 1080 + 270, 1080 + 273));
        assertArrayEquals(lit, Arrays.copyOfRange(mirrored, 1080 + 810, 1080 + 813));
    }

    @Test
    public void fastPictureIsFourArmsOuterLedFirstInTheWheelsColourOrder() {
        // green: each LED's three bits in the order the wheel's type gives, LSB first
        assertArrayEquals(new byte[]{(byte) 0xdb, (byte) 0xb6, 0x6d},
                Arrays.copyOf(ImageProcessor.parseBitmap_fastwheel(plain(Color.GREEN), RGB, false), 3));
        // A plain colour gives every LED the same 3 bits, so the bytes repeat every 3 (24 bits, 8
        // LEDs); the reversed order array rotates that pattern by one byte, from 0xdb 0xb6 0x6d to
        // 0xb6 0x6d 0xdb.
        assertArrayEquals(new byte[]{(byte) 0xb6, 0x6d, (byte) 0xdb},
                Arrays.copyOf(ImageProcessor.parseBitmap_fastwheel(plain(Color.GREEN), new int[]{2, 1, 0}, false), 3));

        // black a little right of the centre: of the first step's arms (right, top, left, bottom,
        // 9 bytes each) the right one has its 13 inner LEDs lit, which come after the 11 outer
        Bitmap right = plain(Color.WHITE);
        // Columns 33 to 51, full height, are black; black is dark in all three channels, so each
        // LED in it gets all three bits set.
        for (int x = 33; x <= 51; x++) {
            for (int y = 0; y < 64; y++) {
                right.setPixel(x, y, Color.BLACK);
            }
        }
        // 9 bytes are 24 LEDs × 3 bits: the first 33 bits (four zero bytes and bit 0 of 0xfe) are
        // the 11 outer LEDs, and the remaining 39 bits are the 13 inner ones.
        byte[] arm = {0, 0, 0, 0, (byte) 0xfe, -1, -1, -1, -1};
        byte[] dark = new byte[9];
        byte[] data = ImageProcessor.parseBitmap_fastwheel(right, RGB, false);
        assertArrayEquals(concat(arm, dark, dark, dark), Arrays.copyOf(data, 36));
        // mirrored, the left arm has them
        data = ImageProcessor.parseBitmap_fastwheel(right, RGB, true);
        assertArrayEquals(concat(dark, dark, arm, dark), Arrays.copyOf(data, 36));
    }

    private static Bitmap plain(int color) {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static Bitmap leftHalf() {
        Bitmap bitmap = plain(Color.WHITE);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 64; y++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        return bitmap;
    }

    /**
     * Adds signed bytes and keeps the low 8 bits, which equals the low byte of the unsigned sum,
     * so the comparison holds whatever the signs.
     */
    private static byte sum(byte[] bytes, int from, int to) {
        int sum = 0;
        for (int i = from; i < to; i++) {
            sum += bytes[i];
        }
        return (byte) sum;
    }

    private static byte[] concat(byte[]... parts) {
        byte[] all = new byte[0];
        for (byte[] part : parts) {
            byte[] longer = Arrays.copyOf(all, all.length + part.length);
            System.arraycopy(part, 0, longer, all.length, part.length);
            all = longer;
        }
        return all;
    }
}
