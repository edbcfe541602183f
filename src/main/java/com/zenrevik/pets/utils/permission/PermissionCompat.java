/*
 * Turns numeric permission codes into Android runtime permissions, asks only for those not yet
 * granted, and calls the RequestCallBack once all of them are granted. If nothing is missing,
 * openAuthority calls back at once. Otherwise it adds a headless RequestFragment that makes the
 * request and receives the result. setRequestBack has to be called before openAuthority, because
 * both paths use the stored callback.
 */
package com.zenrevik.pets.utils.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态权限：openAuthority 传入权限编号（2 手机状态、3 相机、4 定位、5 存储），
 * 全部授予后回调 RequestCallBack.requsetBack()
 */
public class PermissionCompat {

    private static final String TAG = "PermissionCompat";
    private RequestCallBack requestBack;

    public interface RequestCallBack {
        void requsetBack();
    }

    public void setRequestBack(RequestCallBack requestBack) {
        this.requestBack = requestBack;
    }

    public void openAuthority(Activity activity, Integer[] codes) {
        List<String> denied = new ArrayList<String>();
        for (Integer code : codes) {
            String permission = getPermission(code);
            // Unknown codes map to null and are skipped. Below API 23 permissions are granted at
            // install time, so nothing is added to denied.
            if (permission != null && Build.VERSION.SDK_INT >= 23
                    && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            requestBack.requsetBack();
            return;
        }
        // 用一个不显示的 Fragment 接收申请结果
        RequestFragment fragment = new RequestFragment();
        fragment.requestBack = requestBack;
        // For example, codes {3, 5} with the camera already granted leave only
        // WRITE_EXTERNAL_STORAGE here.
        fragment.permissions = denied.toArray(new String[denied.size()]);
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state.
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    private static String getPermission(int code) {
        switch (code) {
            case 2:
                return Manifest.permission.READ_PHONE_STATE;
            case 3:
                return Manifest.permission.CAMERA;
            case 4:
                return Manifest.permission.ACCESS_FINE_LOCATION;
            case 5:
                return Manifest.permission.WRITE_EXTERNAL_STORAGE;
            default:
                return null;
        }
    }

    public static class RequestFragment extends Fragment {
        private RequestCallBack requestBack;
        private String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions != null) {
                requestPermissions(permissions, 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Starts false for an empty result, which the system delivers when the request is
            // interrupted, and any single denial also makes it false.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (granted && requestBack != null) {
                requestBack.requsetBack();
            }
            // The fragment removes itself whether or not access was granted, and on a denial no
            // callback runs.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
