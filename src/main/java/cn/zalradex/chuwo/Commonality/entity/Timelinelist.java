/*
 * Models the timeline list; each entry carries an id, a creation time and either an anniversary or
 * a diary, and a diary holds text and photos.
 */
package cn.zalradex.chuwo.Commonality.entity;

import java.util.List;

//时光轴：纪念日或日记
public class Timelinelist {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * An entry is an anniversary when important_days is set and a diary when diary is set;
         * the other one is null.
         */
        private int id;
        private String created_at;
        /**
         * Check important_days for null first to choose the kind; e.g. an entry with
         * important_days set and diary null is an anniversary. Reading the other bean's fields
         * without a check throws NullPointerException.
         */
        private ImportantDaysBean important_days;
        private DiaryBean diary;

        public int getId() {
            return id;
        }

        public String getCreated_at() {
            return created_at;
        }

        public ImportantDaysBean getImportant_days() {
            return important_days;
        }

        public DiaryBean getDiary() {
            return diary;
        }

        public static class ImportantDaysBean {
            /**
             * date is "yyyy-MM-dd".
             */
            private String content;
            private String date;

            public String getContent() {
                return content;
            }

            public String getDate() {
                return date;
            }
        }

        public static class DiaryBean {
            private String content;
            /**
             * Each photo path is reached as getDiary().getPhoto().get(i).getPath(); the list is
             * null rather than empty when unset.
             */
            private List<PhotoBean> photo;

            public String getContent() {
                return content;
            }

            public List<PhotoBean> getPhoto() {
                return photo;
            }

            public static class PhotoBean {
                /**
                 * A path relative to the image host.
                 */
                private String path;

                public String getPath() {
                    return path;
                }
            }
        }
    }
}
