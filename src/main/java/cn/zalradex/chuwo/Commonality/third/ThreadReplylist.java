/*
 * Models a thread and its replies as nested beans. ThreadReplylist wraps one DataBean, which holds
 * the thread (title, author, time, body, counts and tags) and a list of ReplysBean entries, each
 * with its author, time, body and counts. No class has setters or value-taking constructors, so
 * every field starts at null or 0 until something writes it directly. Getters return the stored
 * objects and lists themselves, so editing a returned list edits the bean.
 */
package cn.zalradex.chuwo.Commonality.third;

import java.util.List;

//帖子详情和回复列表
public class ThreadReplylist {
    /**
     * Null until filled, so check it before reaching the thread or the replies.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ThreadBean thread;
        /**
         * May be null as well as empty, depending on how it was filled.
         */
        private List<ReplysBean> replys;

        public ThreadBean getThread() {
            return thread;
        }

        public List<ReplysBean> getReplys() {
            return replys;
        }

        public static class ThreadBean {
            private String title;
            private UserBean user;
            /**
             * Kept as the raw string; nothing here parses it.
             */
            private String created_at;
            private String content;
            /**
             * These int counts read 0 when the value was never filled.
             */
            private int visit_cnt;
            private int upvote_cnt;
            private List<TagsBean> tags;

            public String getTitle() {
                return title;
            }

            public UserBean getUser() {
                return user;
            }

            public String getCreated_at() {
                return created_at;
            }

            public String getContent() {
                return content;
            }

            public int getVisit_cnt() {
                return visit_cnt;
            }

            public int getUpvote_cnt() {
                return upvote_cnt;
            }

            public List<TagsBean> getTags() {
                return tags;
            }

            /**
             * The thread's author has only a nickname, while a reply's author, UserurlBean, also
             * carries an avatar.
             */
            public static class UserBean {
                private String nickname;

                public String getNickname() {
                    return nickname;
                }
            }

            public static class TagsBean {
                private String title;

                public String getTitle() {
                    return title;
                }
            }
        }

        public static class ReplysBean {
            /**
             * userurl is the replying user; its avatar is a complete URL.
             */
            private UserurlBean userurl;
            private String created_at;
            private String content;
            private int reply_cnt;
            /**
             * Named upvote, not upvote_cnt as in ThreadBean, and its getter keeps that name.
             */
            private int upvote;

            public UserurlBean getUserurl() {
                return userurl;
            }

            public String getCreated_at() {
                return created_at;
            }

            public String getContent() {
                return content;
            }

            public int getReply_cnt() {
                return reply_cnt;
            }

            public int getUpvote() {
                return upvote;
            }

            public static class UserurlBean {
                private String avatar;
                private String nickname;

                public String getAvatar() {
                    return avatar;
                }

                public String getNickname() {
                    return nickname;
                }
            }
        }
    }
}
