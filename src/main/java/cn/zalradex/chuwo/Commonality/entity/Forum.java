/*
 * JSON reply shape for the threads of a community section: a list under data, each thread with its
 * id, title, update time, reply count and poster. A thread and its poster are Parcelable, so a
 * whole thread can be passed to another screen. Each writeToParcel writes fields in the order its
 * Parcel constructor reads them.
 */
package cn.zalradex.chuwo.Commonality.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

//社区版块里的帖子列表
public class Forum {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Parcelable {
        /**
         * One thread; updated_at is "yyyy-MM-dd HH:mm:ss" and post_cnt its number of replies.
         */
        private int id;
        private String title;
        private String updated_at;
        private int post_cnt;
        /**
         * The poster. It is parcelled as a nested Parcelable, so it travels with the thread.
         */
        private UserBean user;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public int getPost_cnt() {
            return post_cnt;
        }

        public UserBean getUser() {
            return user;
        }

        public DataBean() {
        }

        /**
         * Reads id, title, updated_at, post_cnt and user in the order writeToParcel writes them. A
         * mismatch would read every later field from the wrong bytes.
         */
        protected DataBean(Parcel in) {
            id = in.readInt();
            title = in.readString();
            updated_at = in.readString();
            post_cnt = in.readInt();
            // The class loader lets Parcel rebuild the nested UserBean from the class name that
            // writeParcelable stored. A null user comes back as null.
            user = in.readParcelable(UserBean.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(title);
            dest.writeString(updated_at);
            dest.writeInt(post_cnt);
            dest.writeParcelable(user, flags);
        }

        @Override
        public int describeContents() {
            // Returns 0 because no file descriptors are written.
            return 0;
        }

        /**
         * Parcel looks up this field by the name CREATOR, so it must stay public, static and
         * final.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        /**
         * The poster's nickname and avatar, parcelled as two strings.
         */
        public static class UserBean implements Parcelable {
            /**
             * avatar is a complete URL.
             */
            private String nickname;
            private String avatar;

            public String getNickname() {
                return nickname;
            }

            public String getAvatar() {
                return avatar;
            }

            public UserBean() {
            }

            /**
             * Reads nickname, then avatar, the same order writeToParcel uses. Both are strings, so
             * swapping the order on one side only would not fail; it would silently swap the two
             * values.
             */
            protected UserBean(Parcel in) {
                nickname = in.readString();
                avatar = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(nickname);
                dest.writeString(avatar);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Used by readParcelable in DataBean's Parcel constructor to rebuild the poster.
             */
            public static final Creator<UserBean> CREATOR = new Creator<UserBean>() {
                @Override
                public UserBean createFromParcel(Parcel in) {
                    return new UserBean(in);
                }

                @Override
                public UserBean[] newArray(int size) {
                    return new UserBean[size];
                }
            };
        }
    }
}
