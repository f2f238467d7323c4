/*
 * Sends login and location analytics events through TCAgent. Each event is an event id, a fixed
 * label and a key-value map.
 */
package com.synerel.delivery.utils;

import android.content.Context;

import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

public class EventsUtil {

    /**
     * 登录事件
     *
     * @param context
     * @param loginUser
     * @param loginSuccess
     * @param loginPage
     * @param failedReason
     */
    public static void onLiginEvent(Context context, String loginUser,
                                    boolean loginSuccess, String loginPage, String failedReason) {
        Map<String, Object> kv = new HashMap<String, Object>();
        kv.put("登录用户", loginUser);
        // A failure reason is recorded only for failed logins, and only when it is non-empty. The
        // page name serves as the event id.
        if (loginSuccess) {
            kv.put("登录结果", "登录成功");
        } else {
            kv.put("登录结果", "登录失败");
            if (!StringHelper.isEmpty(failedReason)) {
                kv.put("登录失败原因", failedReason);
            }
        }
        TCAgent.onEvent(context, loginPage, "登录操作", kv);
    }

    /**
     * 定位事件
     *
     * @param context
     * @param latitude
     * @param longitude
     * @param locType
     * @param cname
     * @param address
     */
    public static void onLocationEvent(Context context, double latitude,
                                       double longitude, int locType, String cname, String address) {

        Map<String, Object> kv = new HashMap<String, Object>();
        // Numbers are stored as strings by concatenation, so a latitude of 31.25 becomes "31.25"
        // and a locType of 1 becomes "1".
        kv.put("纬度latitude", latitude + "");
        kv.put("经度longitude", longitude + "");
        kv.put("定位结果类型", locType + "");
        kv.put("定位城市", cname);
        kv.put("定位地址", address);
        TCAgent.onEvent(context, "定位", "定位结果", kv);
    }

}
