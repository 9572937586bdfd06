/*
 * Reads the distribution channel from the installed APK file by looking for a zip entry named with
 * the META-INF/channel_ prefix. For example, the entry "META-INF/channel_abc" yields "abc". If no
 * entry matches or reading fails, it returns "default_908".
 */
package com.talderix.yxcarrental.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ManifestUtil {
    public static final String CHANNEL_TAG = "channel_tag";
    public static final String START_FLAG = "META-INF/channel_";

    public static String getChannel(Context context){
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        ZipFile zipfile = null;
        String ret = "default_908";
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                // contains, not startsWith, is used, and the first matching entry in zip order
                // wins.
                if (entryName.contains(START_FLAG)) {
                    Logger.e(CHANNEL_TAG, "channel="+entryName);
                    // replaceAll takes START_FLAG as a regex; it has no special characters, so it
                    // is removed literally wherever it appears.
                    ret = entryName.replaceAll(START_FLAG, "");
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The zip is closed in finally, whether the scan succeeded or threw.
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }
}
