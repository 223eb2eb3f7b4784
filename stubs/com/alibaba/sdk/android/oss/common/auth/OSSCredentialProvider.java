// Stand-in for the Aliyun OSS SDK's OSSCredentialProvider: where the client gets its STS token.
package com.alibaba.sdk.android.oss.common.auth;

import com.alibaba.sdk.android.oss.ClientException;

public interface OSSCredentialProvider {
    OSSFederationToken getFederationToken() throws ClientException;
}
