/*
 * JSON reply shape for an album's purchase packages: a list under data, each with a current and an
 * original price, a description and a grade.
 */
package cn.zalradex.chuwo.Commonality.entity;

import java.util.List;

//专辑的购买套餐
public class AlbumPackages {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Prices are decimal strings such as "99.00"; description and grade are "" when empty.
         */
        private String price;
        /**
         * Kept as a string, so any comparison or sum must parse it first, for example "99.00" to
         * 99.0.
         */
        private String original_price;
        private String description;
        private String grade;

        public String getPrice() {
            return price;
        }

        public String getOriginal_price() {
            return original_price;
        }

        public String getDescription() {
            return description;
        }

        public String getGrade() {
            return grade;
        }
    }
}
