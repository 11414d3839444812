/*
 * JSON reply shape for related recommendations: a list under data, each item with its own id, its
 * album id, a title, an author, a cover, a reply count and an optional media name.
 */
package cn.zalradex.chuwo.Commonality.entity;

import java.util.List;

//相关推荐
public class AlbumRelated {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * first_cover is a path relative to the image host; media may be null.
         */
        private int id;
        /**
         * The album this item belongs to, kept apart from the item's own id above.
         */
        private int album_id;
        private String title;
        private String author;
        private String first_cover;
        private MediaBean media;
        private int reply_cnt;

        public int getId() {
            return id;
        }

        public int getAlbum_id() {
            return album_id;
        }

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }

        public String getFirst_cover() {
            return first_cover;
        }

        public int getReply_cnt() {
            return reply_cnt;
        }

        public MediaBean getMedia() {
            return media;
        }

        public static class MediaBean {
            /**
             * Only the media name is mapped, so any other keys under media are dropped.
             */
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
