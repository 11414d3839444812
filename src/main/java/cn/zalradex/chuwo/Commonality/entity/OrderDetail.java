/*
 * Models an order-detail reply with three parts under data: the product with its cover image, the
 * order itself, and the buyer's nickname and phone. Each part is reached through getData() and
 * then its own getter, so a missing part reads as null before any of its fields can be used.
 */
package cn.zalradex.chuwo.Commonality.entity;

//订单详情
public class OrderDetail {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Spelled order_prodect as it stands; renaming the field changes the key that any
         * name-based mapping looks for.
         */
        private OrderProdectBean order_prodect;
        private OrderBean order;
        private OrderUserBean order_user;

        public OrderProdectBean getOrder_prodect() {
            return order_prodect;
        }

        public OrderBean getOrder() {
            return order;
        }

        public OrderUserBean getOrder_user() {
            return order_user;
        }

        public static class OrderProdectBean {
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

        public static class OrderBean {
            /**
             * status 1 is paid. amount and price are decimal strings such as "100.00".
             */
            private String product_name;
            /**
             * Only the value 1 is given a meaning; other codes are kept as received.
             */
            private int status;
            private String order_no;
            private String created_at;
            /**
             * These are strings, not numbers, so comparing or summing them needs parsing first,
             * e.g. new BigDecimal(price).
             */
            private String amount;
            private String price;

            public String getProduct_name() {
                return product_name;
            }

            public int getStatus() {
                return status;
            }

            public String getOrder_no() {
                return order_no;
            }

            public String getCreated_at() {
                return created_at;
            }

            public String getAmount() {
                return amount;
            }

            public String getPrice() {
                return price;
            }
        }

        public static class OrderUserBean {
            private String nickname;
            private String phone;

            public String getNickname() {
                return nickname;
            }

            public String getPhone() {
                return phone;
            }
        }
    }
}
