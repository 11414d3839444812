/*
 * Models a WeChat user profile and implements Parcelable so the profile can travel in an Intent or
 * Bundle. writeToParcel writes the nine fields in a fixed order, the Parcel constructor reads them
 * back in that same order, and CREATOR is what Android calls to rebuild the object.
 */
package cn.zalradex.chuwo.Commonality.entity;

import android.os.Parcel;
import android.os.Parcelable;

//微信用户信息：sns/userinfo 的返回
public class WeChatUser implements Parcelable {
    /**
     * sex is 1 for male, 2 for female and 0 when unknown. The reply's privilege list is not kept.
     */
    private String openid;
    private String nickname;
    private int sex;
    private String province;
    private String city;
    private String country;
    private String headimgurl;
    private String unionid;
    private String language;

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getLanguage() {
        return language;
    }

    public WeChatUser() {
    }

    /**
     * The order must match writeToParcel exactly: openid, nickname, sex as an int, then six
     * strings. Swapping two reads silently puts values in the wrong fields.
     */
    protected WeChatUser(Parcel in) {
        openid = in.readString();
        nickname = in.readString();
        sex = in.readInt();
        province = in.readString();
        city = in.readString();
        country = in.readString();
        headimgurl = in.readString();
        unionid = in.readString();
        language = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(openid);
        dest.writeString(nickname);
        dest.writeInt(sex);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(country);
        dest.writeString(headimgurl);
        dest.writeString(unionid);
        dest.writeString(language);
    }

    @Override
    public int describeContents() {
        // 0 since no field holds a file descriptor.
        return 0;
    }

    /**
     * Found by name when unparceling; newArray returns an array of nulls of the given size.
     */
    public static final Creator<WeChatUser> CREATOR = new Creator<WeChatUser>() {
        @Override
        public WeChatUser createFromParcel(Parcel in) {
            return new WeChatUser(in);
        }

        @Override
        public WeChatUser[] newArray(int size) {
            return new WeChatUser[size];
        }
    };
}
