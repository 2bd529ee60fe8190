/*
 * Gives the OSS SDK federation credentials copied from a TempBucketInfo. Every call to
 * getFederationToken stamps the token with an expiry one hour after the current time, in epoch
 * seconds.
 */
package com.almevio.main.utils

import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import com.almevio.common.model.TempBucketInfo

class OssCredentialProvider(
    private val bucketInfo: TempBucketInfo
) : OSSFederationCredentialProvider() {

    override fun getFederationToken(): OSSFederationToken {
        return OSSFederationToken(
            bucketInfo.accessKeyId,
            bucketInfo.accessKeySecret,
            bucketInfo.securityToken,
            System.currentTimeMillis() / 1000 + 3600
        )
    }
}
