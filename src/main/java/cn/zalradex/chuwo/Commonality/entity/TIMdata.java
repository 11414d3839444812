/*
 * Models the chat login credentials: a user id, its signature and the time that signature expires.
 */
package cn.zalradex.chuwo.Commonality.entity;

//腾讯IM登录凭证
public class TIMdata {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * ttl is the signature's expiry instant in epoch seconds.
         */
        private String userID;
        private String userSign;
        /**
         * Compare with System.currentTimeMillis() / 1000, which gives seconds rather than
         * milliseconds, to tell whether the signature has expired.
         */
        private long ttl;

        public String getUserID() {
            return userID;
        }

        public String getUserSign() {
            return userSign;
        }

        public long getTtl() {
            return ttl;
        }
    }
}
