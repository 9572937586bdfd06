/*
 * Finds a device identifier and caches it in the static mDeviceId. When the caller reports
 * permission, it uses the telephony device id; otherwise, or when that id is empty, it uses a
 * random id kept on external storage or in preferences. getDeviceId returns the cache, falling
 * back to "-1". Other helpers return the phone number, model, MAC address and airplane-mode state.
 */
package com.talderix.yxcarrental.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.talderix.yxcarrental.app.YXCarLoanApp;

import java.util.UUID;

public class DeviceUtil {
    /**
     * Returned, and cached, when no id has been found.
     */
    private static final String DEFAULT_DEVICE_ID = "-1";
    /**
     * Set by generDeviceId, getUUID and getDeviceId.
     */
    private static String mDeviceId = null;

    /**
     * 得到本机的手机号码
     *
     * @return 本机的手机号码
     */
    public static String getNativePhoneNumber(Context c) {
        String NativePhoneNumber = "";
        // Any exception, such as a missing permission, is swallowed and "" is returned.
        try {

            TelephonyManager telephonyManager = (TelephonyManager) c
                    .getSystemService(Context.TELEPHONY_SERVICE);
            NativePhoneNumber = telephonyManager.getLine1Number();

        } catch (Exception e) {
        }

        return NativePhoneNumber;
    }

    /**
     * isPermission is the caller's report that telephony access is allowed; when false, the
     * telephony id is never read.
     */
    public static void generDeviceId(boolean isPermission){
        if(isPermission){
            TelephonyManager tm = (TelephonyManager) YXCarLoanApp.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            if(tm != null && !StrUtil.isEmpty(tm.getDeviceId())){
                mDeviceId = tm.getDeviceId();
            }else{
                mDeviceId = getUUID();
            }
        }else{
            mDeviceId = getUUID();
        }
        // The log shows "-1" for an empty id, but mDeviceId itself keeps its empty value until
        // getDeviceId replaces it.
        Logger.e("devtag","deviceId="+(StrUtil.isEmpty(mDeviceId)?DEFAULT_DEVICE_ID:mDeviceId));
    }
    /**
     * Built once at class load; the id file path is this directory plus DEVICES_FILE_NAME.
     */
    private static String DEVICES_PATH_DIR = Environment.getExternalStorageDirectory().getPath() + "/yixin/";
    private static String DEVICES_FILE_NAME = "devices.yixin";
    private static String DEVICES_KEY = "devices_key";
    /**
     * 获取UUID，如果原来没有获得，生成一个新的
     */
    public static String getUUID() {
        String uniqueId ="";
        // The store is chosen on each call, so an id saved in preferences is not found once
        // external storage becomes usable, and vice versa.
        if (FileUtil.isCanUseSD()){
            uniqueId = FileUtil.readString(DEVICES_PATH_DIR + DEVICES_FILE_NAME, "utf-8");
        }else {
            uniqueId = PreferenceUtil.getInstance().getStringPreference(DEVICES_KEY);
        }

        if (!StrUtil.isEmpty(uniqueId)) {
            mDeviceId = uniqueId;
            return uniqueId;
        }
        // A new id is made only when no stored id was found, and is saved in the same store that
        // was read.
        uniqueId = generateUUID();
        if (!StrUtil.isEmpty(uniqueId)) {
            mDeviceId = uniqueId;
            if (FileUtil.isCanUseSD()){
                FileUtil.createIfNotExist(DEVICES_PATH_DIR, DEVICES_FILE_NAME);
                FileUtil.writeString(DEVICES_PATH_DIR +DEVICES_FILE_NAME, uniqueId, "utf-8");
            }else{
                PreferenceUtil.getInstance().savePreference(DEVICES_KEY,uniqueId);
            }
        }
        return uniqueId;
    }

    /**
     * 自动生成Device Id.
     */
    public static String generateUUID() {
        UUID uuid = UUID.randomUUID();
        String str = uuid.toString();
        // Removes the four hyphens at indexes 8, 13, 18 and 23, so
        // "123e4567-e89b-12d3-a456-426614174000" becomes the 32-character
        // "123e4567e89b12d3a456426614174000".
        String uniqueId = str.substring(0, 8) + str.substring(9, 13) + str.substring(14, 18) + str.substring(19, 23) + str.substring(24);
        return uniqueId;
    }

    /**
     * 手机型号
     */
    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getDeviceId() {
        // The fallback is written into the cache, so later calls return "-1" until generDeviceId
        // or getUUID sets a real id.
        if(StrUtil.isEmpty(mDeviceId)){
            mDeviceId = DEFAULT_DEVICE_ID;
        }
        return mDeviceId;
    }

    public static String getDeviceUni(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String deviceUni = tm.getDeviceId();

        // An empty telephony id falls back to the Wi-Fi MAC address.
        if (TextUtils.isEmpty(deviceUni)) {
            deviceUni = getMacAddress(context);
        }
        return deviceUni;
    }

    /**
     * 获取mac地址
     */
    public static String getMacAddress(Context context) {
        String macAddress;
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        macAddress = info.getMacAddress();

        return macAddress;
    }

    public static boolean isAirplaneModeOn(Context context) {
        // A missing setting counts as 0 (off); any non-zero value means on.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
    }
}
