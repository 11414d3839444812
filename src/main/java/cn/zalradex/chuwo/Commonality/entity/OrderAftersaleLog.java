/*
 * Models a reply whose data object holds a list of follow-up records: time, contact way, phone,
 * duration, the summed and strTime strings, and attached pictures. Getters only read, and no
 * constructor or setter assigns any field, so every value keeps its default (null or 0) unless
 * filled reflectively.
 */
package cn.zalradex.chuwo.Commonality.entity;

import java.util.List;

//服务跟进记录
public class OrderAftersaleLog {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            /**
             * created_at is "yyyy-MM-dd HH:mm:ss"; chat_way is how the contact was made (e.g. "手机");
             * cover lists the attached pictures.
             */
            private int id;
            private String created_at;
            private String chat_way;
            private String phone;
            /**
             * Each element wraps its picture one level deeper, so a path is read as
             * getCover().get(i).getCover().getUrl(). The list itself is null, not empty, when
             * nothing filled it.
             */
            private List<CoverBeanX> cover;
            private String duration;
            private String summed;
            private String strTime;

            public int getId() {
                return id;
            }

            public String getCreated_at() {
                return created_at;
            }

            public String getChat_way() {
                return chat_way;
            }

            public String getPhone() {
                return phone;
            }

            public List<CoverBeanX> getCover() {
                return cover;
            }

            public String getDuration() {
                return duration;
            }

            public String getSummed() {
                return summed;
            }

            public String getStrTime() {
                return strTime;
            }

            /**
             * Exists only to hold the inner cover object, so its getCover returns that object, not
             * a URL.
             */
            public static class CoverBeanX {
                private CoverBean cover;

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
}
