/*
 * JSON reply shape that carries a single play auth string, read as data.playAuth.
 */
package cn.zalradex.chuwo.Commonality.entity;

//阿里云视频播放凭证
public class AliyunVideoPlayauth {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String playAuth;

        public String getPlayAuth() {
            return playAuth;
        }
    }
}
