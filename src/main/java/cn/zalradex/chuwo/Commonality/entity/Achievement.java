/*
 * JSON reply shape for the achievements list: data holds a count and the entries, and each entry
 * wraps one achievement under the key achievement. Fields are filled by name from the reply's
 * keys, so renaming a field stops it being filled.
 */
package cn.zalradex.chuwo.Commonality.entity;

import java.util.List;

//我的成就
public class Achievement {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * list holds the achievements earned; total is how many there are in all.
         */
        private int total;
        private List<ListBean> list;

        public int getTotal() {
            return total;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One entry. The achievement sits one level below it, not on the entry itself, so reading
         * a name takes getAchievement().getName().
         */
        public static class ListBean {
            private AchievementBean achievement;

            public AchievementBean getAchievement() {
                return achievement;
            }

            public static class AchievementBean {
                /**
                 * icon is a path relative to the image host.
                 */
                private String name;
                private String type;
                private String icon;

                public String getName() {
                    return name;
                }

                public String getType() {
                    return type;
                }

                public String getIcon() {
                    return icon;
                }
            }
        }
    }
}
