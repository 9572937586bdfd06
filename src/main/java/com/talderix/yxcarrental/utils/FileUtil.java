/*
 * Static helpers for checking external storage state and for reading, creating and overwriting
 * whole text files by path; every I/O failure is printed and swallowed, so callers learn of it
 * only through a null read.
 */
package com.talderix.yxcarrental.utils;

import android.os.Environment;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileUtil {

    /**
     * SD卡是否可用
     */
    public static boolean isCanUseSD() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Reads the whole file; null when it is missing or unreadable.
     */
    public static String readString(String path, String charset) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        // The buffer is sized from the length at this moment; if the file is shorter when read,
        // readFully throws and the method returns null, as it does for an unsupported charset.
        byte[] data = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(data);
            return new String(data, charset);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void createIfNotExist(String dir, String name) {
        File folder = new File(dir);
        // The mkdirs result is ignored; if the folder cannot be made, createNewFile throws and the
        // error is only printed.
        folder.mkdirs();
        try {
            new File(folder, name).createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the file's content with the text.
     */
    public static void writeString(String path, String text, String charset) {
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(text.getBytes(charset));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
