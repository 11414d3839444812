/*
 * Wraps a reply whose data is a single string, which is null when unset.
 */
package cn.zalradex.chuwo.Commonality.entity;

//data为单个字符串的返回（是否订阅："1"为已订阅）
public class SringData {
    private String data;

    public String getData() {
        return data;
    }
}
