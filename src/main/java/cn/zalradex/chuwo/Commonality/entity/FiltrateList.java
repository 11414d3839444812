/*
 * Holds one filter tag: a title, empty by default, and the isPitch flag, false by default, each
 * behind a plain getter and setter.
 */
package cn.zalradex.chuwo.Commonality.entity;

//筛选：标签
public class FiltrateList {
    boolean isPitch = false;
    String title = "";

    public boolean isPitch() {
        return isPitch;
    }

    public void setPitch(boolean pitch) {
        isPitch = pitch;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
