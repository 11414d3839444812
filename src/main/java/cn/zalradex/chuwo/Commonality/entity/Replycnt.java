/*
 * Models the current user's collect and upvote state for an article, together with the totals of
 * each.
 */
package cn.zalradex.chuwo.Commonality.entity;

//文章的收藏、点赞状态与数量
public class Replycnt {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * collection and isupvote are 1 when the current user has collected or upvoted.
         */
        private int collection;
        private int collection_count;
        /**
         * upvote is the total count while isupvote is the user's own flag; collection and
         * collection_count follow the same split.
         */
        private int isupvote;
        private int upvote;

        public int getCollection() {
            return collection;
        }

        public int getCollection_count() {
            return collection_count;
        }

        public int getIsupvote() {
            return isupvote;
        }

        public int getUpvote() {
            return upvote;
        }
    }
}
