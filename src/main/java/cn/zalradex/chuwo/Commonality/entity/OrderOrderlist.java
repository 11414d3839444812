/*
 * Models a list reply whose data array holds one short order summary per entry: id, product name,
 * payment status, amount and creation time.
 */
package cn.zalradex.chuwo.Commonality.entity;

import java.util.List;

//我的订单
public class OrderOrderlist {
    /**
     * Null rather than empty when nothing has filled it, so check before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * status 1 is paid; amount is a decimal string.
         */
        private int id;
        private String product_name;
        private int status;
        private String amount;
        private String created_at;

        public int getId() {
            return id;
        }

        public String getProduct_name() {
            return product_name;
        }

        public int getStatus() {
            return status;
        }

        public String getAmount() {
            return amount;
        }

        public String getCreated_at() {
            return created_at;
        }
    }
}
