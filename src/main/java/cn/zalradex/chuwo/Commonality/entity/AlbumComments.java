/*
 * JSON reply shape for an album's comments: a flat list under data, each entry holding the comment
 * text and its author's name and avatar.
 */
package cn.zalradex.chuwo.Commonality.entity;

import java.util.List;

//专辑评论
public class AlbumComments {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String content;
        /**
         * Stays null if the reply has no user object, so check it before reading the name or
         * avatar.
         */
        private UserBean user;

        public String getContent() {
            return content;
        }

        public UserBean getUser() {
            return user;
        }

        public static class UserBean {
            /**
             * avatar is a complete URL.
             */
            private String avatar;
            private String name;

            public String getAvatar() {
                return avatar;
            }

            public String getName() {
                return name;
            }
        }
    }
}
