/*
 * Static helpers that read app and device facts through Android system services and java.net, plus
 * one that changes the current window's alpha. The two version lookups share getPackageInfo and
 * fall back to "" or 0 when the package is not found. The IP and MAC lookups catch any exception,
 * print it and return "". No state is kept between calls.
 */
package com.zenrevik.pets.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 应用和设备信息
 */
public class ApplicationUtils {

    /**
     * 设置窗口背景透明度（弹窗显示时变暗）
     */
    public static void backgroundAlpha(Activity activity, float bgAlpha) {
        // The attributes are fetched, changed and written back, because editing lp alone does not
        // update the window. bgAlpha is the window alpha, from 0f (transparent) to 1f (opaque), so
        // 1f undoes an earlier dimming.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 版本名
     */
    public static String getVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /**
     * 版本号
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags of 0 request no extra package details; only versionName and versionCode are
            // read from the result.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 设备号（需要 READ_PHONE_STATE 权限）
     */
    public static String getImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    /**
     * 本机 IPv4 地址
     */
    public static String getIPAddress(Context context) {
        try {
            // Interfaces and their addresses are scanned in enumeration order, and the first IPv4
            // address that is not loopback is returned. IPv6 addresses are skipped. With several
            // active interfaces, the result depends on that order.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * wlan0 的 MAC 地址
     */
    public static String getMacAddress() {
        try {
            // Only the interface named wlan0 is read. If it is absent or reports no hardware
            // address, the method falls through to return "".
            NetworkInterface ni = NetworkInterface.getByName("wlan0");
            byte[] mac = ni == null ? null : ni.getHardwareAddress();
            if (mac != null) {
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Each byte becomes two upper-case hex digits, with a colon before every byte
                    // except the first. Negative bytes print unsigned, so the bytes 0x0A and
                    // (byte) -13 give "0A:F3".
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 是否静音或震动模式
     */
    public static boolean isSilentMode(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Any ringer mode other than normal counts here, so both silent and vibrate return true.
        return am.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
    }
}
