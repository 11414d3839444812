package cn.zalradex.chuwo.Commonality.entity;

//微信授权：sns/oauth2/access_token 的返回
public class WeChatLogin {
    /**
     * The reply also carries expires_in, refresh_token, scope and unionid, which nothing reads.
     */
    private String access_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
