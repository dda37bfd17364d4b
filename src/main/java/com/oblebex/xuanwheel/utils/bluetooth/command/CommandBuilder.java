/*
 * Builds the byte frames sent to the wheels, in two layouts. Legacy frames start with 0x10, a
 * command byte and a two-byte big-endian length, and end with one checksum byte: the low byte of
 * the sum of all earlier bytes. Fast-wheel frames are wrapped in 7A 7D FF and 7E 7F FF, with a
 * checksum byte just before the trailing marker; fast_wheel_receive_data_struct_validate checks
 * that layout on replies. Image frames carry 3240 bytes from ImageProcessor, and animations are
 * lists of such frames.
 */
package com.oblebex.xuanwheel.utils.bluetooth.command;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.oblebex.xuanwheel.utils.ImageProcessor;
import com.oblebex.xuanwheel.utils.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class CommandBuilder {

    /**
     * 修改角度
     */
    public static byte[] angleCommand(int angle) {
        // Fixed 7-byte legacy frame; the checksum adds the bytes as ints and keeps the low byte,
        // e.g. angle 300 gives 0x01 0x2C and a checksum of 0x10 + 0x42 + 0x02 + 0x01 + 0x2C =
        // 0x81.
        return new byte[]{
                (byte)0x10, (byte)0x42, (byte)0x00, (byte)0x02, (byte)(angle >> 8), (byte)(angle & 0xff),
                (byte)(0x10+0x42+0x00+0x02+(angle >> 8)+(angle & 0xff))
        };
    }

    /**
     * Produces plain text rather than a framed command: BLE+ plus at most 8 characters, encoded
     * with the platform default charset, so non-ASCII names can exceed 12 bytes.
     */
    public static byte[] nameCommand(String str) {
        String name = "BLE+";
        if (str.length() > 8){
            str = str.substring(0, 8);
        }
        name = name.concat(str);
        return name.getBytes();
    }


    /**
     * Builds a legacy animation from a delay frame, a count frame, then one frame per bitmap,
     * capped at 8 bitmaps; each bitmap is copied as mutable ARGB_8888 before conversion.
     */
    public static List<byte[]> legacyXuanWheelGif(List<Bitmap> bitmaps, int delay, boolean reverse){
        ArrayList<byte[]> datas = new ArrayList<>();
        datas.add(delayCode(delay));
        datas.add(lengCode(Math.min(bitmaps.size(), 8)));
        for(int i = 0; i < bitmaps.size(); i++){
            if(i >= 8){
                break;
            }
            datas.add(gif_single_Data(bitmaps.get(i).copy(Bitmap.Config.ARGB_8888, true), i, reverse));
        }
        return datas;
    }
    private static byte[] gif_single_Data(Bitmap bitmap, int progress, boolean reverse) {
        byte[] data = ImageProcessor.parseBitmap(bitmap, reverse);
        int sum = 0;
        // Length field 0x0CA9 is 3241, covering the frame index byte plus 3240 data bytes; the
        // whole array is 3246 bytes.
        int length = 5 + 3240 + 1;
        byte[] arr = new byte[length];
        int index = 0;
        arr[index++] = (byte) 0x10;//Flag
        sum += arr[index - 1];
        arr[index++] = (byte) 0x32;//Type
        sum += arr[index - 1];
        arr[index++] = (byte) 0x0c;//Length (high byte)
        sum += arr[index - 1];
        arr[index++] = (byte) 0xA9;//Length (low byte)
        sum += arr[index - 1];
        arr[index++] = (byte) (progress & 0xFF);//'当前处理的帧的 index'
        sum += arr[index - 1];
        for (int i = 0; i < 3240; i++) {
            arr[index++] = data[i];
            sum += arr[index - 1];
        }
        // Checksum is the low byte of the running int sum; bytes are sign-extended when added,
        // which leaves that low byte unchanged.
        arr[index] = (byte) (sum & 0xFF);
        return arr;
    }
    private static byte[] delayCode(int delay) {
        byte[] bytes = new byte[7];
        // Delay is sent in units of 100, truncating: 750 becomes 7, split into high and low bytes.
        delay = delay / 100;
        bytes[0] = (byte) 0x10;
        bytes[1] = (byte) 0x90;
        bytes[2] = (byte) 0x00;
        bytes[3] = (byte) 0x02;
        bytes[4] = (byte) (delay >> 8);
        bytes[5] = (byte) (delay & 0xff);
        // The byte sum wraps to its low byte in the cast, matching the int-sum checksum used by
        // the image frames.
        bytes[6] = (byte) (bytes[0] + bytes[1] + bytes[2] + bytes[3] + bytes[4] + bytes[5]);
        return bytes;
    }
    private static byte[] lengCode(int count) {
        byte[] bytes = new byte[7];
        bytes[0] = (byte) 0x10;
        bytes[1] = (byte) 0x31;
        bytes[2] = (byte) 0x00;
        bytes[3] = (byte) 0x02;
        bytes[4] = 0;
        // Only the low byte of count is sent; legacyXuanWheelGif passes at most 8.
        bytes[5] = (byte) (count & 0xff);
        bytes[6] = (byte) (bytes[0] + bytes[1] + bytes[2] + bytes[3] + bytes[4] + bytes[5]);
        return bytes;
    }
    public static byte[] legacyXuanWheelStatic(Bitmap bitmap, boolean reverse){
        byte[] data = ImageProcessor.parseBitmap(bitmap, reverse);
        int sum = 0;
        // Same layout as a GIF frame without the index byte: length 0x0CA8 is 3240 and the array
        // is 3245 bytes.
        int length = 4 + 3240 + 1;
        byte[] arr = new byte[length];
        int index = 0;
        arr[index++] = (byte) 0x10;//Flag
        sum += arr[index - 1];
        arr[index++] = (byte) 0x30;//Type
        sum += arr[index - 1];
        arr[index++] = (byte) 0x0c;//Length (high byte)
        sum += arr[index - 1];
        arr[index++] = (byte) 0xA8;//Length (low byte)
        sum += arr[index - 1];
        for (int i = 0; i < 3240; i++) {
            arr[index++] = data[i];
            sum += arr[index - 1];
        }
        arr[index] = (byte) (sum & 0xFF);
        return arr;
    }



    public static byte[] batteryCommand() {
        byte[] bytes = new byte[7];
        bytes[0] = (byte) 0x10;
        bytes[1] = (byte) 0x60;
        bytes[2] = (byte) 0x00;
        bytes[3] = (byte) 0x02;
        bytes[4] = (byte) 0x00;
        bytes[5] = (byte) 0x01;
        // Precomputed checksum: 0x10 + 0x60 + 0x02 + 0x01 = 0x73.
        bytes[6] = (byte) 0x73;
        return bytes;
    }

    public static byte[] lowPowerMode(boolean active){
        byte[] bytes = new byte[7];
        bytes[0] = (byte) 0x10;
        bytes[1] = (byte) 0x70;
        bytes[2] = (byte) 0x00;
        bytes[3] = (byte) 0x02;
        bytes[4] = (byte) 0x00;
        if(active){
            bytes[5] = (byte) 0x01;
        }else{
            bytes[5] = (byte) 0x00;
        }
        bytes[6] = (byte) (bytes[0] + bytes[1] + bytes[2] + bytes[3] + bytes[4] + bytes[5]);
        return bytes;
    }


    public static byte[] fastwheelAngleCommand(int angle) {
        // Length field 0x0006 equals the 12-byte array length minus 6, the relation the reply
        // validator checks.
        byte[] bytes = new byte[12];
        bytes[0] = (byte) 0x7a;
        bytes[1] = (byte) 0x7d;
        bytes[2] = (byte) 0xFF;
        bytes[3] = (byte) 0x32;
        bytes[4] = (byte) 0x00;
        bytes[5] = (byte) 0x06;
        bytes[6] = (byte) (angle >> 8);
        bytes[7] = (byte) (angle & 0xff);
        bytes[9] = (byte) 0x7e;
        bytes[10] = (byte) 0x7f;
        bytes[11] = (byte) 0xFF;
        int sum = 0;
        // Sums bytes 3 to 8 while byte 8 is still zero, so the checksum covers the type, length
        // and angle bytes.
        for (int i = 3; i < 9; i++) {
            sum += bytes[i];
        }
        bytes[8] = (byte) sum;

        return bytes;
    }

    public static byte[] lowPowerModeFastWheel(boolean active){
        byte[] bytes = new byte[11];
        bytes[0] = (byte) 0x7a;
        bytes[1] = (byte) 0x7d;
        bytes[2] = (byte) 0xFF;
        bytes[3] = (byte) 0x33;
        bytes[4] = (byte) 0x00;
        bytes[5] = (byte) 0x05;
        bytes[8] = (byte) 0x7e;
        bytes[9] = (byte) 0x7f;
        bytes[10] = (byte) 0xFF;
        // Checksums are precomputed: 0x33 + 0x05 + 0x01 = 0x39, or 0x38 when inactive.
        if(active){
            bytes[6] = (byte) 0x01;
            bytes[7] = (byte) 0x39;
        }else{
            bytes[6] = (byte) 0x00;
            bytes[7] = (byte) 0x38;
        }
        return bytes;
    }

    public static byte[] fastwheelSetName(String name){
        try {
            byte[] tmp = name.getBytes("utf-8");
            int length;
            // Name bytes are UTF-8 and capped at 16; the length field is the kept byte count plus
            // 4, e.g. a 5-byte name gives length 9 in a 15-byte array.
            if(tmp.length > 16){
                length = 20;
            }else{
                length = tmp.length + 4;
            }
            byte[] bytes = new byte[10 + Math.min(tmp.length, 16)];
            bytes[0] = (byte) 0x7a;
            bytes[1] = (byte) 0x7d;
            bytes[2] = (byte) 0xFF;
            bytes[3] = (byte) (length >> 8);
            bytes[4] = (byte) length;
            // Checksum covers the two length bytes and the kept name bytes; the four trailing
            // bytes are then written from the end backwards.
            int sum = bytes[3] + bytes[4];
            for(int i = 0; i < tmp.length; i++){
                if(i < 16) {
                    bytes[5 + i] = tmp[i];
                    sum += tmp[i];
                }
            }
            bytes[bytes.length - 1] = (byte) 0xFF;
            bytes[bytes.length - 2] = (byte) 0x7f;
            bytes[bytes.length - 3] = (byte) 0x7e;
            bytes[bytes.length - 4] = (byte) sum;
            return bytes;
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        // Any exception while building leads to a null return instead of a frame.
        return null;
    }

    public static byte[] fastXuanWheelStatic(Bitmap bitmap, int[] colorIndex, boolean reverse){
        byte[] data = ImageProcessor.parseBitmap_fastwheel(bitmap, colorIndex, reverse);
        int sum = 0;
        // 9 header bytes, 3240 data bytes and 4 trailing bytes give 3253; length 0x0CAF is 3247,
        // the total minus 6.
        int length = 9 + 3240 + 4;
        byte[] arr = new byte[length];
        int index = 0;
        arr[index++] = (byte) 0x7A;
        arr[index++] = (byte) 0x7D;
        arr[index++] = (byte) 0xFF;
        arr[index++] = (byte) 0x30;
        sum += arr[index - 1];
        arr[index++] = 0x0c;//Length (high byte)
        sum += arr[index - 1];
        arr[index++] = (byte) 0xAF;//Length (low byte)
        sum += arr[index - 1];
        arr[index++] = 0x00;
        sum += arr[index - 1];
        arr[index++] = 0x01;
        sum += arr[index - 1];
        // Byte 8 is not added to the sum; fastXuanWheelGif fills it later.
        arr[index++] = 0x00;
        for (int i = 0; i < 3240; i++) {
            arr[index++] = data[i];
            sum += arr[index - 1];
        }
        arr[index++] = (byte) (sum & 0xFF);
        arr[index++] = 0x7E;
        arr[index++] = 0x7F;
        arr[index++] = (byte) 0xFF;
        return arr;
    }

    public static List<byte[]> fastXuanWheelGif(List<Bitmap> bitmaps, int delay, int[] colorIndex, boolean reverse){
        List<byte[]> datas = new ArrayList<>();
        int total = bitmaps.size();
        int progress = 0;
        for(Bitmap bitmap : bitmaps){
            byte[] data = fastXuanWheelStatic(bitmap.copy(Bitmap.Config.ARGB_8888, true), colorIndex, reverse);
            // Each frame reuses the static layout, switching byte 3 to 0x31 and storing frame
            // index, frame count and delay in bytes 6 to 8; index and count keep only their low
            // byte.
            data[3] = 0x31;
            data[6] = (byte) progress;
            data[7] = (byte) total;
            // Delay goes in units of 100, with anything above 25000 capped at 0xFA (250); 700
            // gives 7.
            if(delay > 25000){
                data[8] = (byte) 0xFA;
            }else{
                data[8] = (byte) (delay/100);
            }
            progress += 1;
            // The new bytes 6 to 8 are added onto the checksum byte the static builder wrote.
            data[data.length - 4] += data[6] + data[7] + data[8];
            datas.add(data);
        }
        return datas;
    }

    /**
     * Checks the markers at both ends, that the big-endian length in bytes 4 and 5 equals the
     * array length minus 6, and that the low byte of the sum of bytes 3 through the
     * fifth-from-last matches the checksum in the fourth-from-last byte. An array too short to
     * index throws, and the method returns false.
     */
    public static boolean fast_wheel_receive_data_struct_validate(@NonNull byte[] data){
        try {
            if(!(data[0]==0x7A&&data[1]==0x7D&&data[2]==(byte) 0xFF&&data[data.length-1]==(byte) 0xFF&&data[data.length-2]==0x7F&&data[data.length-3]==0x7E)){
                return false;
            }
            if(!((data[4] & 0xFF) * 256 + (data[5] & 0xFF)==(data.length-6))){
                return false;
            }
            int sum=0;
            for(int i=3;i<data.length-4;i++){
                sum += data[i];
            }
            return ((byte)sum == data[data.length-4]);
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Succeeds only for a well-formed frame whose byte 6 is zero.
     */
    public static boolean fast_wheel_receive_succeed(@NonNull byte[] data){
        if(!fast_wheel_receive_data_struct_validate(data)){
            Log.e("BTCheck","6");
            return false;
        }else{
            Log.e("BTCheck","7");
            return (data[6]==0);
        }
    }

}
