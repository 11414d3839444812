/*
 * JSON reply shape for one article or video. data holds the text fields, the cover and the
 * content, the author's avatar under user and, for a video, the video id under media.aliyun. The
 * id is reached through data.media.aliyun.vid, and any step on that path can be null when the
 * reply lacks it.
 */
package cn.zalradex.chuwo.Commonality.entity;

//文章/视频详情
public class ArticleVideo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * first_cover is a path relative to the image host. content is Markdown that may hold
         * <iframe …></iframe> blocks. count is the author's number of works.
         */
        private int id;
        private String title;
        private String summary;
        private String first_cover;
        private String ad_link;
        private String author;
        /**
         * Left as an unparsed string; turning it into a date is up to the reader.
         */
        private String created_at;
        private int count;
        private String content;
        private MediaBean media;
        private UserBean user;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getSummary() {
            return summary;
        }

        public String getFirst_cover() {
            return first_cover;
        }

        public String getAd_link() {
            return ad_link;
        }

        public String getAuthor() {
            return author;
        }

        public String getCreated_at() {
            return created_at;
        }

        public int getCount() {
            return count;
        }

        public String getContent() {
            return content;
        }

        public MediaBean getMedia() {
            return media;
        }

        public UserBean getUser() {
            return user;
        }

        public static class MediaBean {
            /**
             * Only aliyun is mapped from media. If the reply has no media, getMedia returns null
             * and the path to vid ends there.
             */
            private AliyunBean aliyun;

            public AliyunBean getAliyun() {
                return aliyun;
            }

            public static class AliyunBean {
                /**
                 * The video id in the video service, used to ask for a play auth.
                 */
                private String vid;

                public String getVid() {
                    return vid;
                }
            }
        }

        public static class UserBean {
            /**
             * Only avatar is mapped from user; the author string on DataBean comes from a separate
             * key.
             */
            private String avatar;

            public String getAvatar() {
                return avatar;
            }
        }
    }
}
