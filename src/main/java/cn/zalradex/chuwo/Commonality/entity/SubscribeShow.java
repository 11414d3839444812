/*
 * Models the subscription list: each entry has its own id and nests an album with an id, name,
 * description and cover image.
 */
package cn.zalradex.chuwo.Commonality.entity;

import java.util.List;

//我的订阅
public class SubscribeShow {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * This id belongs to the subscription entry and is distinct from getAlbum().getId().
         */
        private int id;
        private AlbumBean album;

        public int getId() {
            return id;
        }

        public AlbumBean getAlbum() {
            return album;
        }

        public static class AlbumBean {
            private int id;
            private String name;
            private String description;
            /**
             * The cover URL is reached as getAlbum().getCover().getUrl(); any step may be null
             * when unset, and the path must be joined to the image host before loading.
             */
            private CoverBean cover;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getDescription() {
                return description;
            }

            public CoverBean getCover() {
                return cover;
            }

            public static class CoverBean {
                /**
                 * A path relative to the image host.
                 */
                private String url;

                public String getUrl() {
                    return url;
                }
            }
        }
    }
}
