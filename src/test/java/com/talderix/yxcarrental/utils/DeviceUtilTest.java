/*
 * Robolectric tests of the device identity and channel helpers: the device id's fallback from
 * telephony to a generated UUID, where that UUID is kept depending on SD card state, simple device
 * properties read through shadowed system services, the channel read from an APK entry, and that
 * Logger writes when debugging is on. The shadows are set per test, so each assertion follows the
 * value set just before it.
 */
package com.talderix.yxcarrental.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilTest {
    /**
     * 32 lowercase hex digits, a UUID without dashes.
     */
    private static final String UUID_FORM = "[0-9a-f]{32}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private final TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

    @Test
    public void deviceIdIsTheTelephonyIdWhenGrantedElseAUuid() throws Exception {
        Field cached = DeviceUtil.class.getDeclaredField("mDeviceId");
        cached.setAccessible(true);
        // Clears the static cache by reflection so this test sees the state before any id is
        // generated, when the id is -1.
        cached.set(null, null);
        assertEquals("-1", DeviceUtil.getDeviceId());

        shadowOf(telephony).setDeviceId("867530900000001");
        // true takes the telephony id, while false gives a UUID even though a telephony id is set.
        DeviceUtil.generDeviceId(true);
        assertEquals("867530900000001", DeviceUtil.getDeviceId());
        DeviceUtil.generDeviceId(false);
        assertTrue(DeviceUtil.getDeviceId().matches(UUID_FORM));
    }

    @Test
    public void uuidIsKeptOnTheSdCardElseInPreferences() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With the card mounted the UUID is created once and read back the same on later calls.
        String onCard = DeviceUtil.getUUID();
        assertTrue(onCard.matches(UUID_FORM));
        assertEquals(onCard, DeviceUtil.getUUID());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // Without the card another UUID is made and kept separately from the card's.
        String inPreferences = DeviceUtil.getUUID();
        assertNotEquals(onCard, inPreferences);
        assertEquals(inPreferences, DeviceUtil.getUUID());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Remounting gives back the card's UUID, so each store keeps its own value.
        assertEquals(onCard, DeviceUtil.getUUID());
    }

    @Test
    public void deviceInfo() {
        shadowOf(telephony).setLine1Number("13800000000");
        assertEquals("13800000000", DeviceUtil.getNativePhoneNumber(context));

        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setMacAddress("02:1a:2b:3c:4d:5e");
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        assertEquals("02:1a:2b:3c:4d:5e", DeviceUtil.getMacAddress(context));
        // With no telephony id, getDeviceUni falls back to the Wi-Fi MAC address; with one, the id
        // wins.
        shadowOf(telephony).setDeviceId(null);
        assertEquals("02:1a:2b:3c:4d:5e", DeviceUtil.getDeviceUni(context));
        shadowOf(telephony).setDeviceId("867530900000001");
        assertEquals("867530900000001", DeviceUtil.getDeviceUni(context));

        ShadowSettings.setAirplaneMode(true);
        assertTrue(DeviceUtil.isAirplaneModeOn(context));
        ShadowSettings.setAirplaneMode(false);
        assertFalse(DeviceUtil.isAirplaneModeOn(context));

        ShadowBuild.setModel("YX-1");
        assertEquals("YX-1", DeviceUtil.getPhoneModel());
    }

    @Test
    public void channelComesFromTheApkElseTheDefault() throws Exception {
        File apk = folder.newFile("app.apk");
        // The channel is taken from the name of a META-INF entry after the channel_ prefix, so
        // channel_store1 yields store1.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.putNextEntry(new ZipEntry("META-INF/channel_store1"));
        }
        // Changing sourceDir points the helper at the file just built.
        context.getApplicationInfo().sourceDir = apk.getPath();
        assertEquals("store1", ManifestUtil.getChannel(context));

        File plain = folder.newFile("plain.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(plain))) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
        }
        context.getApplicationInfo().sourceDir = plain.getPath();
        // Without such an entry, and for an empty file that is no zip at all, the same default
        // channel is returned.
        assertEquals("default_908", ManifestUtil.getChannel(context));
        context.getApplicationInfo().sourceDir = folder.newFile("broken.apk").getPath();
        assertEquals("default_908", ManifestUtil.getChannel(context));
    }

    @Test
    public void loggerWritesWhenDebugIsOn() {
        // Config.DEBUG is true, so the message reaches the log at error level under the given tag.
        Logger.e("devtag", "deviceId=1");
        assertEquals("deviceId=1", ShadowLog.getLogsForTag("devtag").get(0).msg);
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("devtag").get(0).type);
    }
}
