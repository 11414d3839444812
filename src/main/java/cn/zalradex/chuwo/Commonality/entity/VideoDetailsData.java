/*
 * Holds one section of a video detail page: a group name and its rows. Unlike the reply models, it
 * has setters, so it is built in code by wrapping beans from the album video, related and comment
 * replies into rows.
 */
package cn.zalradex.chuwo.Commonality.entity;

import java.util.List;

//视频详情页的分组：节目目录、相关推荐、评论
public class VideoDetailsData {
    /**
     * groupName names the section and its rows are in data; each row carries the one bean that
     * belongs to its section.
     */
    private String groupName;
    private List<DataBean> data;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Only the field for the row's section is set; e.g. a comment row sets albumComments and
     * leaves albumVideo and albumRelated null, so a reader must call the getter that matches the
     * group.
     */
    public static class DataBean {
        private AlbumVideo.DataBean albumVideo;
        private AlbumRelated.DataBean albumRelated;
        private AlbumComments.DataBean albumComments;

        public AlbumVideo.DataBean getAlbumVideo() {
            return albumVideo;
        }

        public void setAlbumVideo(AlbumVideo.DataBean albumVideo) {
            this.albumVideo = albumVideo;
        }

        public AlbumRelated.DataBean getAlbumRelated() {
            return albumRelated;
        }

        public void setAlbumRelated(AlbumRelated.DataBean albumRelated) {
            this.albumRelated = albumRelated;
        }

        public AlbumComments.DataBean getAlbumComments() {
            return albumComments;
        }

        public void setAlbumComments(AlbumComments.DataBean albumComments) {
            this.albumComments = albumComments;
        }
    }
}
