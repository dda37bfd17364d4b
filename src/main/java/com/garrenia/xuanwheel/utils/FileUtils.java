/*
 * Writes a bitmap or a stream to filePath plus a file name, creating the directory first and
 * replacing any existing file. The path and name are joined with no separator, so filePath must
 * end with one, as in "dir/" plus "a.jpg". Each method returns true only when the write finishes
 * and false when the directory can't be made, the input is null, or an exception is thrown, which
 * is printed.
 */
package com.garrenia.xuanwheel.utils;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static boolean saveBitmap(String filePath, String picName, Bitmap bitmap) {
        // Saves as JPEG at quality 100.
        return saveBitmap(filePath, picName, bitmap, Bitmap.CompressFormat.JPEG);
    }

    public static boolean saveBitmap(String filePath, String picName, Bitmap bitmap,
                                     Bitmap.CompressFormat formate) {
        boolean b = false;
        if (checkFileExist(filePath) && bitmap != null) {
            // A file already at this path is deleted before the new one is written.
            if (isFileExist(filePath + picName))
                deleteFile(filePath + picName);
            try (OutputStream os = new FileOutputStream(new File(filePath
                    + picName))) {
                BufferedOutputStream bos = new BufferedOutputStream(os);
                bitmap.compress(formate, 100, bos);
                bos.flush();
                bos.close();
                os.close();
                b = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return b;
    }

    public static boolean saveFile(String filePath, String filename, InputStream is) {
        boolean b = false;
        if (checkFileExist(filePath) && is != null) {
            if (isFileExist(filePath + filename))
                deleteFile(filePath + filename);
            try (OutputStream os = new FileOutputStream(new File(filePath
                    + filename))) {
                // Copies in 256-byte blocks until read returns -1; the input stream is not closed
                // here, so the caller still owns it. An exception mid-copy returns false and keeps
                // the bytes written so far.
                byte[] data = new byte[256];
                while (true) {
                    int count = is.read(data);
                    if (count == -1) {
                        os.close();
                        b = true;
                        break;
                    } else {
                        os.write(data, 0, count);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return b;
    }

    /**
     * Creates missing directories and returns false only if mkdirs fails; an existing path returns
     * true even if it is a plain file.
     */
    public static boolean checkFileExist(String path) {
        File directory = new File(path);
        if (!directory.exists())
            return directory.mkdirs();
        else
            return true;
    }

    public static boolean isFileExist(String path) {
        File file = new File(path);
        return file.exists();
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.delete();
    }

}
