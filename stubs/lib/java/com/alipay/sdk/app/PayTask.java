/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): there is no Alipay app on this device,
 * so a payment request ends as a phone without the app would leave it: not paid, the user backing out
 * (resultStatus 6001). An order string that names no trade is refused as a parameter error (4001).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public synchronized Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (orderInfo == null || !orderInfo.contains("out_trade_no=")) {
            result.put("resultStatus", "4001");
            result.put("memo", "order string names no trade");
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "Alipay is not installed on " + activity.getPackageName() + "'s device; payment not made");
        }
        result.put("result", "");
        return result;
    }
}
