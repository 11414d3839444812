package cn.zalradex.chuwo.Commonality.entity;

//所有接口的通用返回：状态、提示，以及原始返回文本
public class Common {
    /**
     * status 1 is success and 0 failure; replies without it (WeChat's) leave it 0.
     */
    private int status;
    private String msg;
    /**
     * The raw reply body, attached after parsing through setJson. It is not a key of the reply,
     * so Gson neither fills nor writes it.
     */
    private transient String json;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
