/*
 * checkFile rebuilds an in-memory map from file name to that file's whole bytes, and the getters
 * read packages from it by name, so they only see what the last checkFile found. The single
 * instance is made by getInstance(Context) and shared through the no-argument getInstance.
 */
package com.garrenia.xuanwheel.tools;

import android.content.Context;

import com.garrenia.xuanwheel.common.Constant;
import com.garrenia.xuanwheel.utils.FileUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Firmware packages for the wheel, read from Constant.OTA_PATH and kept by file name.
 */
public class OTATools {
    private static OTATools instance;
    private Map<String, byte[]> packages = new HashMap<String, byte[]>();

    /**
     * The packages live on external storage, so the context is not needed to find them.
     */
    public static OTATools getInstance(Context context) {
        if (instance == null) {
            instance = new OTATools();
        }
        return instance;
    }

    /**
     * The instance made by getInstance(Context).
     */
    public static OTATools getInstance() {
        return instance;
    }

    /**
     * Loads every file of the OTA folder, creating the folder when missing.
     */
    public void checkFile() {
        // Cleared first so packages removed from the folder since the last check disappear.
        packages.clear();
        if (!FileUtils.checkFileExist(Constant.OTA_PATH)) {
            return;
        }
        File[] files = new File(Constant.OTA_PATH).listFiles();
        // listFiles gives null when the path is not a folder or can't be read.
        if (files == null) {
            return;
        }
        for (File file : files) {
            byte[] data = new byte[(int) file.length()];
            try {
                DataInputStream is = new DataInputStream(new FileInputStream(file));
                is.readFully(data);
                is.close();
                packages.put(file.getName(), data);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Length of the package in 2 bytes, low byte first.
     */
    public byte[] getOtaBytesLength(String name) {
        // The name must be one loaded by the last checkFile; e.g. a 1000-byte package gives E8 03.
        int length = packages.get(name).length;
        return new byte[] {(byte) length, (byte) (length >> 8)};
    }

    public byte[] getOtaBytes(String name) {
        return packages.get(name);
    }
}
