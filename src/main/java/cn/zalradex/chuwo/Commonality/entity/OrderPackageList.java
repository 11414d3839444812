/*
 * Models a list reply of service packages, each entry naming a server and package id and nesting
 * the package details. Entry and package both implement Parcelable so they can travel in an Intent
 * or Bundle. writeToParcel writes fields in a fixed order, the Parcel constructor reads them back
 * in that order, and CREATOR rebuilds them. Parceling an entry parcels its nested package too.
 */
package cn.zalradex.chuwo.Commonality.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

//服务套餐列表
public class OrderPackageList {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Parcelable {
        /**
         * The package sits under the JSON key "package", a Java keyword, hence packageX.
         */
        private String server_name;
        private int package_id;
        /**
         * Maps the JSON key onto this field for Gson. Renaming packageX is harmless, but removing
         * the annotation would leave it null.
         */
        @SerializedName("package")
        private PackageBean packageX;

        public String getServer_name() {
            return server_name;
        }

        public int getPackage_id() {
            return package_id;
        }

        public PackageBean getPackageX() {
            return packageX;
        }

        /**
         * Kept next to the protected Parcel constructor so an instance can still be made with no
         * arguments.
         */
        public DataBean() {
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them: string, int, then
         * parcelable. A Parcel carries no field names, so a mismatch shifts every later value. The
         * class loader is passed so the nested PackageBean class can be found.
         */
        protected DataBean(Parcel in) {
            server_name = in.readString();
            package_id = in.readInt();
            packageX = in.readParcelable(PackageBean.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(server_name);
            dest.writeInt(package_id);
            // writeParcelable also accepts a null package, and readParcelable then returns null,
            // so an entry without details survives the round trip.
            dest.writeParcelable(packageX, flags);
        }

        @Override
        public int describeContents() {
            // 0 because no field holds a file descriptor.
            return 0;
        }

        /**
         * Android looks up this static field by name to rebuild instances; newArray only allocates
         * an array of nulls of the given size.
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

        public static class PackageBean implements Parcelable {
            /**
             * status 0 is ended and 1 in progress; group_num counts the service groups.
             */
            private String watch_day;
            private String name;
            private String starttime;
            private String endtime;
            private String description;
            private int status;
            private int group_num;

            public String getWatch_day() {
                return watch_day;
            }

            public String getName() {
                return name;
            }

            public String getStarttime() {
                return starttime;
            }

            public String getEndtime() {
                return endtime;
            }

            public String getDescription() {
                return description;
            }

            public int getStatus() {
                return status;
            }

            public int getGroup_num() {
                return group_num;
            }

            public PackageBean() {
            }

            /**
             * Reads five strings, then two ints, mirroring writeToParcel below; a new field must
             * go at the same position in both.
             */
            protected PackageBean(Parcel in) {
                watch_day = in.readString();
                name = in.readString();
                starttime = in.readString();
                endtime = in.readString();
                description = in.readString();
                status = in.readInt();
                group_num = in.readInt();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(watch_day);
                dest.writeString(name);
                dest.writeString(starttime);
                dest.writeString(endtime);
                dest.writeString(description);
                dest.writeInt(status);
                dest.writeInt(group_num);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<PackageBean> CREATOR = new Creator<PackageBean>() {
                @Override
                public PackageBean createFromParcel(Parcel in) {
                    return new PackageBean(in);
                }

                @Override
                public PackageBean[] newArray(int size) {
                    return new PackageBean[size];
                }
            };
        }
    }
}
