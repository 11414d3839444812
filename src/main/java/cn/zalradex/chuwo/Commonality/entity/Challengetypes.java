/*
 * JSON reply shape for challenge categories: a list under data, each category with a label, its
 * child challenges and a selection flag that exists only on screen. A child challenge and its
 * completion ratio are Parcelable, so one can be put into an Intent or a Bundle. Each
 * writeToParcel writes its fields in the same order its Parcel constructor reads them back, and
 * the round trip depends on that.
 */
package cn.zalradex.chuwo.Commonality.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

//挑战分类
public class Challengetypes {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * One category: description labels it in the left list and heads its section on the
         * right, child_type holds its challenges. flag marks the selected category; it is screen
         * state only, never read from or written to JSON.
         */
        private String description;
        private List<ChildTypeBean> child_type;
        /**
         * Because the field is transient, a freshly parsed category always starts unselected. The
         * left adapter highlights whichever row has this set to true.
         */
        private transient boolean flag = false;

        public String getDescription() {
            return description;
        }

        public List<ChildTypeBean> getChild_type() {
            return child_type;
        }

        public boolean isFlag() {
            return flag;
        }

        /**
         * Setting one flag clears no other, so keeping only one category selected is up to the
         * caller.
         */
        public void setFlag(boolean flag) {
            this.flag = flag;
        }

        /**
         * One challenge, Parcelable so it can be passed between screens together with its ratio.
         */
        public static class ChildTypeBean implements Parcelable {
            /**
             * icon is a path relative to the image host.
             */
            private int id;
            private String name;
            private String description;
            private String icon;
            private RatioBean ratio;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getDescription() {
                return description;
            }

            public String getIcon() {
                return icon;
            }

            public RatioBean getRatio() {
                return ratio;
            }

            public ChildTypeBean() {
            }

            /**
             * Reads id, name, description, icon and ratio in the exact order writeToParcel writes
             * them. A new field must be added at the same place in both methods, or every later
             * field is read from the wrong bytes.
             */
            protected ChildTypeBean(Parcel in) {
                id = in.readInt();
                name = in.readString();
                description = in.readString();
                icon = in.readString();
                // writeParcelable stores the class name, and this class loader lets Parcel rebuild
                // the RatioBean from it. A null ratio that was written comes back as null.
                ratio = in.readParcelable(RatioBean.class.getClassLoader());
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(id);
                dest.writeString(name);
                dest.writeString(description);
                dest.writeString(icon);
                dest.writeParcelable(ratio, flags);
            }

            @Override
            public int describeContents() {
                // Returns 0 because no file descriptors are written.
                return 0;
            }

            /**
             * Parcel finds this field by the exact name CREATOR, so it must stay public, static
             * and final.
             */
            public static final Creator<ChildTypeBean> CREATOR = new Creator<ChildTypeBean>() {
                @Override
                public ChildTypeBean createFromParcel(Parcel in) {
                    return new ChildTypeBean(in);
                }

                @Override
                public ChildTypeBean[] newArray(int size) {
                    return new ChildTypeBean[size];
                }
            };

            public static class RatioBean implements Parcelable {
                /**
                 * The share completed, a fraction from 0 to 1.
                 */
                private double ratio;

                public double getRatio() {
                    return ratio;
                }

                public RatioBean() {
                }

                protected RatioBean(Parcel in) {
                    // A single double, read back exactly as it was written; for example, 0.25 for
                    // a quarter done.
                    ratio = in.readDouble();
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeDouble(ratio);
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                public static final Creator<RatioBean> CREATOR = new Creator<RatioBean>() {
                    @Override
                    public RatioBean createFromParcel(Parcel in) {
                        return new RatioBean(in);
                    }

                    @Override
                    public RatioBean[] newArray(int size) {
                        return new RatioBean[size];
                    }
                };
            }
        }
    }
}
