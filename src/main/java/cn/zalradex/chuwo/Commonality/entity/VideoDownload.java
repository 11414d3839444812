/*
 * Plain data holder for one offline video entry; its fields share their names with the columns of
 * the Info_VideoDownload table, with id standing for _id.
 */
package cn.zalradex.chuwo.Commonality.entity;

//离线视频列表
public class VideoDownload{
    /**
     * Holds the value of the _id primary key column, so two entries with the same id cannot both
     * be stored in the table.
     */
    private String id;
    private String title;
    private String summary;
    private String first_cover;
    private String save_path;
    private String v_id;
    private String play_auth;
    /**
     * progress and is_finish are ints here, while the table declares both columns as TEXT.
     */
    private int progress;
    private int is_finish;
    /**
     * is_loading has no table column, so it lives only in memory and starts false for each new
     * object.
     */
    private boolean is_loading = false;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getFirst_cover() {
        return first_cover;
    }

    public void setFirst_cover(String first_cover) {
        this.first_cover = first_cover;
    }

    public String getSave_path() {
        return save_path;
    }

    public void setSave_path(String save_path) {
        this.save_path = save_path;
    }

    public String getV_id() {
        return v_id;
    }

    public void setV_id(String v_id) {
        this.v_id = v_id;
    }

    public String getPlay_auth() {
        return play_auth;
    }

    public void setPlay_auth(String play_auth) {
        this.play_auth = play_auth;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getIs_finish() {
        return is_finish;
    }

    public void setIs_finish(int is_finish) {
        this.is_finish = is_finish;
    }

    /**
     * The getter name adds the bean is-prefix to a field name that already starts with is_.
     */
    public boolean isIs_loading() {
        return is_loading;
    }

    public void setIs_loading(boolean is_loading) {
        this.is_loading = is_loading;
    }
}
