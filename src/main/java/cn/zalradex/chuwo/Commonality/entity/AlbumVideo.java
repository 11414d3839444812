/*
 * JSON reply shape for the programmes of one album: a list under data, each with its own id, its
 * album id, a title, an author, a cover, a summary and a reply count.
 */
package cn.zalradex.chuwo.Commonality.entity;

import java.util.List;

//专辑里的节目
public class AlbumVideo {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * first_cover is a path relative to the image host.
         */
        private int id;
        private int album_id;
        private String title;
        private String author;
        private String first_cover;
        private String summary;
        /**
         * An int taken from the reply; it stays 0 when the key is absent, because an unfilled int
         * field keeps its default.
         */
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

        public String getSummary() {
            return summary;
        }
    }
}
