/*
 * Models a token-refresh reply: the new token plus two expiry instants.
 */
package cn.zalradex.chuwo.Commonality.entity;

//刷新token
public class RefreshToken {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * ttl and refresh_ttl are absolute expiry instants in epoch seconds.
         */
        private String token;
        /**
         * Declared as long, so second counts beyond Integer.MAX_VALUE still fit; compare them with
         * System.currentTimeMillis() / 1000.
         */
        private long ttl;
        private long refresh_ttl;

        public String getToken() {
            return token;
        }

        public long getTtl() {
            return ttl;
        }

        public long getRefresh_ttl() {
            return refresh_ttl;
        }
    }
}
