package cn.zalradex.chuwo.Commonality.entity;

//登录
public class Login {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * ttl and refresh_ttl are absolute expiry instants in epoch seconds. The user has the
         * SelfInfo shape, because it is stored as JSON and read back as SelfInfo.DataBean.
         */
        private String token;
        private long ttl;
        private long refresh_ttl;
        private SelfInfo.DataBean user;

        public String getToken() {
            return token;
        }

        public long getTtl() {
            return ttl;
        }

        public long getRefresh_ttl() {
            return refresh_ttl;
        }

        public SelfInfo.DataBean getUser() {
            return user;
        }
    }
}
