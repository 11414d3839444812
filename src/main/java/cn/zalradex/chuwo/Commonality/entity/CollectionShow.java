/*
 * JSON reply shape for the user's collection: a list under data, each entry with its id, its kind
 * and its creation time. An article entry also holds the collected article with its own id, album
 * id, media type, title, author, cover and album name.
 */
package cn.zalradex.chuwo.Commonality.entity;

import java.util.List;

//我的收藏
public class CollectionShow {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * type 1 is a collected article, described by articlelist.
         */
        private int id;
        private int type;
        private String created_at;
        /**
         * Can be null for an entry whose type is not an article, so check type before reading it.
         */
        private ArticlelistBean articlelist;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getCreated_at() {
            return created_at;
        }

        public ArticlelistBean getArticlelist() {
            return articlelist;
        }

        public static class ArticlelistBean {
            /**
             * type is "video" or "document"; first_cover is a path relative to the image host.
             */
            private int id;
            private int album_id;
            /**
             * A string, unlike the int type on the outer entry; the two type fields use different
             * values and cannot be compared with each other.
             */
            private String type;
            private String title;
            private String author;
            private String first_cover;
            private AlbumBean album;

            public int getId() {
                return id;
            }

            public int getAlbum_id() {
                return album_id;
            }

            public String getType() {
                return type;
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

            public AlbumBean getAlbum() {
                return album;
            }

            public static class AlbumBean {
                private String name;

                public String getName() {
                    return name;
                }
            }
        }
    }
}
