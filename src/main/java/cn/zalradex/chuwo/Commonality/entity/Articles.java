/*
 * JSON reply shape for an article or video list: a list under data, each item with its ids, a
 * title, an author, a creation time, a cover, a reply count and the name of its album.
 */
package cn.zalradex.chuwo.Commonality.entity;

import java.util.List;

//文章/视频列表
public class Articles {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * first_cover is a path relative to the image host; created_at is "yyyy-MM-dd HH:mm:ss".
         */
        private int id;
        /**
         * The album's id; the album's name comes separately through album.
         */
        private int album_id;
        private String title;
        private String author;
        private String created_at;
        private String first_cover;
        private int reply_cnt;
        private AlbumBean album;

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

        public String getCreated_at() {
            return created_at;
        }

        public String getFirst_cover() {
            return first_cover;
        }

        public int getReply_cnt() {
            return reply_cnt;
        }

        public AlbumBean getAlbum() {
            return album;
        }

        /**
         * Only the album name is mapped, so getAlbum().getName() is all there is to read. album
         * stays null if the reply has no album object.
         */
        public static class AlbumBean {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
