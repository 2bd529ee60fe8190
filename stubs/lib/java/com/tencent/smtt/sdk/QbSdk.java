/*
 * Stand-in for Tencent TBS (X5) QbSdk, which is not served on Maven Central: the document kernel here is
 * TbsReaderView's own plain renderer, always present, so a positive version is reported.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    public static int getTbsVersion(Context context) {
        return 1;
    }
}
