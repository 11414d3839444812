/*
 * JSON reply shape for the home menu. data splits into three parts: video (tags and a banner),
 * subscibe (no fields) and thread (community sections with their tags, and a banner). Lists inside
 * the parts are parcelled with writeTypedList and rebuilt with createTypedArrayList from the
 * element class's CREATOR. Each element class must therefore keep its own write and read order in
 * step. A null list comes back as null after the round trip.
 */
package cn.zalradex.chuwo.Commonality.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

//首页菜单：视频标签与轮播、订阅、社区版块与轮播
public class MenuTag {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * DataBean itself is not Parcelable; only its three parts are. It has to be split into those
     * parts before they are handed on.
     */
    public static class DataBean {
        /**
         * Each part is handed to its page as a Parcelable argument.
         */
        private VideoBean video;
        /**
         * The field name must match the reply's key exactly, or the mapping leaves it null.
         */
        private SubscibeBean subscibe;
        private ThreadBean thread;

        public VideoBean getVideo() {
            return video;
        }

        public SubscibeBean getSubscibe() {
            return subscibe;
        }

        public ThreadBean getThread() {
            return thread;
        }

        /**
         * Parcelled as two typed lists: the tags first, then the banner slides.
         */
        public static class VideoBean implements Parcelable {
            /**
             * list holds the video tags; video_barnan the banner slides.
             */
            private List<ListBean> list;
            private List<VideoBarnanBean> video_barnan;

            public List<ListBean> getList() {
                return list;
            }

            public List<VideoBarnanBean> getVideo_barnan() {
                return video_barnan;
            }

            public VideoBean() {
            }

            /**
             * Reads the tags, then the slides, the same order writeToParcel writes them. Swapping
             * the order on one side only would try to build each list from the other list's bytes.
             */
            protected VideoBean(Parcel in) {
                list = in.createTypedArrayList(ListBean.CREATOR);
                video_barnan = in.createTypedArrayList(VideoBarnanBean.CREATOR);
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // writeTypedList calls each element's writeToParcel in list order, so the order of
                // the tags and slides is kept.
                dest.writeTypedList(list);
                dest.writeTypedList(video_barnan);
            }

            @Override
            public int describeContents() {
                // Returns 0 because no file descriptors are inside.
                return 0;
            }

            /**
             * Parcel finds this field by the exact name CREATOR when it rebuilds a VideoBean.
             */
            public static final Creator<VideoBean> CREATOR = new Creator<VideoBean>() {
                @Override
                public VideoBean createFromParcel(Parcel in) {
                    return new VideoBean(in);
                }

                @Override
                public VideoBean[] newArray(int size) {
                    return new VideoBean[size];
                }
            };

            /**
             * One video tag: only its name, parcelled as a single string.
             */
            public static class ListBean implements Parcelable {
                private String tag_name;

                public String getTag_name() {
                    return tag_name;
                }

                public ListBean() {
                }

                /**
                 * Called through ListBean.CREATOR, which createTypedArrayList uses once per tag.
                 */
                protected ListBean(Parcel in) {
                    tag_name = in.readString();
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(tag_name);
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                /**
                 * Passed to createTypedArrayList in VideoBean's Parcel constructor to rebuild each
                 * tag.
                 */
                public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
                    @Override
                    public ListBean createFromParcel(Parcel in) {
                        return new ListBean(in);
                    }

                    @Override
                    public ListBean[] newArray(int size) {
                        return new ListBean[size];
                    }
                };
            }

            /**
             * One video banner slide. Its three strings travel in the order path, name, url.
             */
            public static class VideoBarnanBean implements Parcelable {
                /**
                 * path is a complete image URL; url is the page the slide opens.
                 */
                private String path;
                private String name;
                private String url;

                public String getPath() {
                    return path;
                }

                public String getName() {
                    return name;
                }

                public String getUrl() {
                    return url;
                }

                public VideoBarnanBean() {
                }

                /**
                 * path, name and url must be read in the order writeToParcel writes them. All
                 * three are strings, so a swap would not fail; the caption would silently show up
                 * as the image URL.
                 */
                protected VideoBarnanBean(Parcel in) {
                    path = in.readString();
                    name = in.readString();
                    url = in.readString();
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(path);
                    dest.writeString(name);
                    dest.writeString(url);
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                /**
                 * Passed to createTypedArrayList in VideoBean's Parcel constructor to rebuild each
                 * slide.
                 */
                public static final Creator<VideoBarnanBean> CREATOR = new Creator<VideoBarnanBean>() {
                    @Override
                    public VideoBarnanBean createFromParcel(Parcel in) {
                        return new VideoBarnanBean(in);
                    }

                    @Override
                    public VideoBarnanBean[] newArray(int size) {
                        return new VideoBarnanBean[size];
                    }
                };
            }
        }

        /**
         * Parcelable with no fields so it can be passed on like the other two parts; its Parcel
         * form is empty.
         */
        public static class SubscibeBean implements Parcelable {
            /**
             * The subscription page reads nothing from it, so it carries no fields.
             */
            public SubscibeBean() {
            }

            /**
             * Reads nothing, which matches writeToParcel writing nothing.
             */
            protected SubscibeBean(Parcel in) {
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Still needed although the parcel is empty, because Parcel finds the class's CREATOR
             * by name.
             */
            public static final Creator<SubscibeBean> CREATOR = new Creator<SubscibeBean>() {
                @Override
                public SubscibeBean createFromParcel(Parcel in) {
                    return new SubscibeBean(in);
                }

                @Override
                public SubscibeBean[] newArray(int size) {
                    return new SubscibeBean[size];
                }
            };
        }

        /**
         * Parcelled as two typed lists: the sections first, then the banner slides.
         */
        public static class ThreadBean implements Parcelable {
            /**
             * forum holds the community sections; thread_barnan the banner slides.
             */
            private List<ForumBean> forum;
            private List<ThreadBarnanBean> thread_barnan;

            public List<ForumBean> getForum() {
                return forum;
            }

            public List<ThreadBarnanBean> getThread_barnan() {
                return thread_barnan;
            }

            public ThreadBean() {
            }

            /**
             * Reads the sections, then the slides, in the order writeToParcel writes them.
             */
            protected ThreadBean(Parcel in) {
                forum = in.createTypedArrayList(ForumBean.CREATOR);
                thread_barnan = in.createTypedArrayList(ThreadBarnanBean.CREATOR);
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Each ForumBean writes its own tag list in turn, so a section's tags travel
                // nested inside it.
                dest.writeTypedList(forum);
                dest.writeTypedList(thread_barnan);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<ThreadBean> CREATOR = new Creator<ThreadBean>() {
                @Override
                public ThreadBean createFromParcel(Parcel in) {
                    return new ThreadBean(in);
                }

                @Override
                public ThreadBean[] newArray(int size) {
                    return new ThreadBean[size];
                }
            };

            /**
             * One community section with its tags, Parcelable so it can be passed on whole with
             * those tags.
             */
            public static class ForumBean implements Parcelable {
                /**
                 * icon is a path relative to the image host; tag lists the section's tags.
                 */
                private int id;
                private String title;
                private String description;
                private String icon;
                /**
                 * Parcelled after the four scalar fields as a nested typed list.
                 */
                private List<TagBean> tag;

                public int getId() {
                    return id;
                }

                public String getTitle() {
                    return title;
                }

                public String getDescription() {
                    return description;
                }

                public String getIcon() {
                    return icon;
                }

                public List<TagBean> getTag() {
                    return tag;
                }

                public ForumBean() {
                }

                /**
                 * Reads id, title, description, icon and tag in the order writeToParcel writes
                 * them. The tag list is rebuilt with TagBean.CREATOR.
                 */
                protected ForumBean(Parcel in) {
                    id = in.readInt();
                    title = in.readString();
                    description = in.readString();
                    icon = in.readString();
                    tag = in.createTypedArrayList(TagBean.CREATOR);
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeInt(id);
                    dest.writeString(title);
                    dest.writeString(description);
                    dest.writeString(icon);
                    dest.writeTypedList(tag);
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                /**
                 * Used by createTypedArrayList in ThreadBean's Parcel constructor to rebuild each
                 * section.
                 */
                public static final Creator<ForumBean> CREATOR = new Creator<ForumBean>() {
                    @Override
                    public ForumBean createFromParcel(Parcel in) {
                        return new ForumBean(in);
                    }

                    @Override
                    public ForumBean[] newArray(int size) {
                        return new ForumBean[size];
                    }
                };

                /**
                 * One tag of a section, parcelled as an int and then a string.
                 */
                public static class TagBean implements Parcelable {
                    private int id;
                    private String title;

                    public int getId() {
                        return id;
                    }

                    public String getTitle() {
                        return title;
                    }

                    public TagBean() {
                    }

                    /**
                     * Reads id, then title, as writeToParcel writes them.
                     */
                    protected TagBean(Parcel in) {
                        id = in.readInt();
                        title = in.readString();
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                        dest.writeInt(id);
                        dest.writeString(title);
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    /**
                     * Parcel and createTypedArrayList in ForumBean's constructor find this field
                     * by the name CREATOR.
                     */
                    public static final Creator<TagBean> CREATOR = new Creator<TagBean>() {
                        @Override
                        public TagBean createFromParcel(Parcel in) {
                            return new TagBean(in);
                        }

                        @Override
                        public TagBean[] newArray(int size) {
                            return new TagBean[size];
                        }
                    };
                }
            }

            /**
             * One community banner slide, parcelled like VideoBarnanBean: the same three strings
             * in the same order.
             */
            public static class ThreadBarnanBean implements Parcelable {
                /**
                 * path is a complete image URL; url is the page the slide opens, "" for none.
                 */
                private String path;
                private String name;
                private String url;

                public String getPath() {
                    return path;
                }

                public String getName() {
                    return name;
                }

                public String getUrl() {
                    return url;
                }

                public ThreadBarnanBean() {
                }

                /**
                 * Reads path, name and url in the write order. All three are strings, so a
                 * mismatch would go unnoticed and mix the fields up.
                 */
                protected ThreadBarnanBean(Parcel in) {
                    path = in.readString();
                    name = in.readString();
                    url = in.readString();
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(path);
                    dest.writeString(name);
                    dest.writeString(url);
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                /**
                 * Passed to createTypedArrayList in ThreadBean's Parcel constructor to rebuild
                 * each slide.
                 */
                public static final Creator<ThreadBarnanBean> CREATOR = new Creator<ThreadBarnanBean>() {
                    @Override
                    public ThreadBarnanBean createFromParcel(Parcel in) {
                        return new ThreadBarnanBean(in);
                    }

                    @Override
                    public ThreadBarnanBean[] newArray(int size) {
                        return new ThreadBarnanBean[size];
                    }
                };
            }
        }
    }
}
