/*
 * Supplies OSS credentials from an already fetched OssBean. Each token request reads the access
 * key id, secret, security token and expiration from the bean's assume data and wraps them in a
 * federation token, which the SDK uses to sign requests.
 */
package drabeto.dratalia.oss;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;

import drabeto.dratalia.bean.OssBean;

public class CustomOSSCredentialProvider extends OSSFederationCredentialProvider {

    /**
     * Set once by the constructor; if it is null, getFederationToken returns null instead of a
     * token.
     */
    private OssBean mOssBean = null;

    public CustomOSSCredentialProvider(OssBean ossBean) {
        mOssBean = ossBean;
    }

    @Override
    public OSSFederationToken getFederationToken() throws ClientException {
        // 实现 获取token方式
        if (mOssBean != null) {
            String accessKeyId = mOssBean.getData().getAssume().getAccessKeyId();
            String accessKeySecret = mOssBean.getData().getAssume().getAccessKeySecret();
            String securityToken = mOssBean.getData().getAssume().getSecurityToken();
            String expiration = mOssBean.getData().getAssume().getExpiration();
            return new OSSFederationToken(accessKeyId, accessKeySecret,
                    securityToken, expiration);
        } else
            return null;
    }
}
