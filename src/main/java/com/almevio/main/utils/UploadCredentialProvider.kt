/*
 * Wraps a TempBucketInfo's access key, secret and security token as an OSS federation token. The
 * expiry is recomputed on each call, so it always lies one hour after that call.
 */
package com.almevio.main.utils

import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import com.almevio.common.model.TempBucketInfo

class UploadCredentialProvider(
    private val tempBucket: TempBucketInfo
) : OSSFederationCredentialProvider() {
    
    override fun getFederationToken(): OSSFederationToken {
        // 返回临时桶的临时 token 信息
        return OSSFederationToken(
            tempBucket.accessKeyId,
            tempBucket.accessKeySecret,
            tempBucket.securityToken,
            System.currentTimeMillis() / 1000 + 3600 // 1小时后过期
        )
    }
}
