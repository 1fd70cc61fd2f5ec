/*
 * Reads the screen size, telephony and Wi-Fi identifiers, and build fields. getImei falls back to
 * getAndroidId when the device id is empty or its lookup throws, and both the IMEI and IMSI
 * results go through Base64Util before they are returned. getUniquePsuedoID derives a UUID from
 * build-field lengths and the serial.
 */
package privavo.com.android.vidlike.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import privavo.com.android.vidlike.MyApp;

import java.util.UUID;

import oversea.com.android.app.core.log.LogPool;

public class DeviceInfo {
    public static int getDeviceWidth() {
        // Pixels come from the application's current display metrics.
        DisplayMetrics dm = MyApp.getInstance().getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getDeviceHeight() {
        DisplayMetrics dm = MyApp.getInstance().getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static String getImei(Context context) {
        // The result starts as "Unknown" and stays so, encoded, when neither the device id nor the
        // Android ID is found; a missing TelephonyManager gives null instead.
        String imei = "Unknown";
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                id = tm.getDeviceId();
                if (TextUtils.isEmpty(id)) {
                    id = getAndroidId(context);
                }
                if (!TextUtils.isEmpty(id)) {
                    imei = id;
                }
            } else {
                imei = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (TextUtils.isEmpty(id)) {
                    id = getAndroidId(context);
                    if (!TextUtils.isEmpty(id)) {
                        imei = id;
                    }
                } else {
                    imei = id;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                imei = id;
            }
        }

        // Only non-empty values are encoded, so null and "" pass through unchanged.
        if (!TextUtils.isEmpty(imei)) {
            imei = Base64Util.encodeToString(imei);
        }
        return imei;
    }

    public static String getAndroidId(Context context) {
        return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getImsi(Context context) {
        // Stays null when the service is missing, the lookup throws, or there is no subscriber id;
        // only non-empty values are encoded.
        String imsi = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                imsi = tm.getSubscriberId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(imsi)) {
            imsi = Base64Util.encodeToString(imsi);
        }
        return imsi;
    }

    public static String getMac(Context context) {
        // The application context is used for the Wi-Fi service; a missing WifiManager gives null.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String macAddress = null;
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            macAddress = wifiInfo.getMacAddress();
        }
        return macAddress;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getDeviceName() {
        // Brand and model joined by '-'.
        String deviceInfo = DeviceInfo.getPhoneBrand() + "-" + DeviceInfo.getPhoneModel();
        LogPool.d("OverSeaLog_getDeviceName:" + deviceInfo);
        return deviceInfo;
    }


    /**
     * 根据设备信息生成UUID
     */
    public static String getUniquePsuedoID() {
        // A 13-digit string: "35" followed by each listed build field's length mod 10. Its
        // hashCode becomes the UUID's high half.
        String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) +
                (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) +
                (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) +
                (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) +
                (Build.TYPE.length() % 10) + (Build.USER.length() % 10); //13 位
        String m_szAndroidID = null;
        try {
            // The serial is read by reflection and its hashCode becomes the low half; if reading
            // fails, the literal "serial" is hashed instead, so only the high half then varies
            // between devices.
            m_szAndroidID = Build.class.getField("SERIAL").get(null).toString();
            // 使用serial号
            return new UUID(m_szDevIDShort.hashCode(), m_szAndroidID.hashCode()).toString();
        } catch (Exception e) {
            m_szAndroidID = "serial";
        }
        return new UUID(m_szDevIDShort.hashCode(), m_szAndroidID.hashCode()).toString();
    }

}
