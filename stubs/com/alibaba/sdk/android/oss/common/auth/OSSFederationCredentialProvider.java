// Stand-in for the Aliyun OSS SDK's OSSFederationCredentialProvider: the base the app extends to hand over STS tokens.
package com.alibaba.sdk.android.oss.common.auth;

public abstract class OSSFederationCredentialProvider implements OSSCredentialProvider {
}
