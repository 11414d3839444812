package cn.zalradex.chuwo.Commonality.entity;

import java.util.List;

//已购买的内容
public class AlbumIspay {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * type 2 marks an album; related_id is then the album's id.
         */
        private int type;
        private int related_id;

        public int getType() {
            return type;
        }

        public int getRelated_id() {
            return related_id;
        }
    }
}
