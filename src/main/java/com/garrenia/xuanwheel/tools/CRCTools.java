/*
 * Packs the java.util.zip CRC32 value little-endian, e.g. 0x12345678 becomes the bytes 78 56 34
 * 12.
 */
package com.garrenia.xuanwheel.tools;

import java.util.zip.CRC32;

public class CRCTools {

    /**
     * CRC32 of the data as 4 bytes, low byte first.
     */
    public static byte[] getCRC32(byte[] data) {
        CRC32 crc32 = new CRC32();
        crc32.update(data);
        long crc = crc32.getValue();
        return new byte[] {(byte) crc, (byte) (crc >> 8), (byte) (crc >> 16), (byte) (crc >> 24)};
    }
}
