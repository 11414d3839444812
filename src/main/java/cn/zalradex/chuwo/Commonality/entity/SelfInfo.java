/*
 * Models the profile reply: avatar, nickname, sign, gender and birthday, all strings read through
 * getters.
 */
package cn.zalradex.chuwo.Commonality.entity;

//个人资料
public class SelfInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * avatar is a complete URL; gender is "male", "female" or "secret".
         */
        private String avatar;
        private String nickname;
        private String sign;
        /**
         * Compare against the three literal values with equals; any other string, or null when
         * unset, matches none of them.
         */
        private String gender;
        private String birthday;

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getSign() {
            return sign;
        }

        public String getGender() {
            return gender;
        }

        public String getBirthday() {
            return birthday;
        }
    }
}
