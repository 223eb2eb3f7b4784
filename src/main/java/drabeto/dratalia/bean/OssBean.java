/*
 * Holds the parsed upload-credential answer: data carries a file id and path plus an Assume block
 * with access key, secret, security token, expiry, endpoint and bucket name. Nothing in these
 * classes sets a field, so each stays null until it is filled from outside, and any getter can
 * return null.
 */
package drabeto.dratalia.bean;

/**
 * OSS 上传凭证 {"data":{"fjid","path","assume":{"accessKeyId","accessKeySecret","securityToken",
 * "expiration","endpoint","bucketname"}}}
 */
public class OssBean {
    /**
     * Null until set, so a chain such as getData().getAssume() throws NullPointerException if
     * either level is missing.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String fjid;
        private String path;
        private Assume assume;

        public String getFjid() {
            return fjid;
        }

        public String getPath() {
            return path;
        }

        public Assume getAssume() {
            return assume;
        }
    }

    public static class Assume {
        private String accessKeyId;
        private String accessKeySecret;
        private String securityToken;
        private String expiration;
        private String endpoint;
        private String bucketname;

        public String getAccessKeyId() {
            return accessKeyId;
        }

        public String getAccessKeySecret() {
            return accessKeySecret;
        }

        public String getSecurityToken() {
            return securityToken;
        }

        public String getExpiration() {
            return expiration;
        }

        public String getEndpoint() {
            return endpoint;
        }

        public String getBucketname() {
            return bucketname;
        }
    }
}
