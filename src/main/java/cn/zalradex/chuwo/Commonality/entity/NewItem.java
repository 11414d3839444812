/*
 * Pairs an icon's int resource id with a title; both are set once by the constructor and only read
 * afterwards.
 */
package cn.zalradex.chuwo.Commonality.entity;

//列表项：图标资源和标题
public class NewItem {
    private int imageResource;
    private String title;

    public NewItem(int imageResource, String title) {
        this.imageResource = imageResource;
        this.title = title;
    }

    public int getImageResource() {
        return imageResource;
    }

    public String getTitle() {
        return title;
    }
}
