/*
 * JSON reply shape for anniversaries, nested as data.data: each entry holds a text and a date
 * string.
 */
package cn.zalradex.chuwo.Commonality.entity;

import java.util.List;

//纪念日
public class ImportantDay {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The list sits one level further down, under data.data.
         */
        private List<DataBeanX> data;

        public List<DataBeanX> getData() {
            return data;
        }

        public static class DataBeanX {
            /**
             * date is "yyyy-MM-dd".
             */
            private String content;
            /**
             * Kept as text; parsing it into a date is left to the reader.
             */
            private String date;

            public String getContent() {
                return content;
            }

            public String getDate() {
                return date;
            }
        }
    }
}
