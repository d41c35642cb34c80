/*
 * Read-only response pairing a user record with a KcpProfile under ss5, the same type
 * ProfileDao_Impl reads and writes. The nested UserBean carries account name, meal id and name,
 * end time, user id, two int flags and a list of apps, each app being a name and a package name.
 */
package com.fennotix.vpn.http.bean;

import com.fennotix.vpn.db.bean.KcpProfile;

import java.util.List;

public class SpeedInfoRespon {
    private UserBean user;
    private KcpProfile ss5;

    public UserBean getUser() {
        return user;
    }

    public KcpProfile getSs5() {
        return ss5;
    }

    public static class UserBean {
        private String username;
        private String usercontrol;
        private int meal_id;
        private String meal_name;
        private long endTime;
        private long user_id;
        private int btn_status;
        private int is_autostart;
        /**
         * Stays null when the reply carries no apps, since nothing else sets it.
         */
        private List<AppsBean> apps;

        public String getUsername() {
            return username;
        }

        public String getUsercontrol() {
            return usercontrol;
        }

        public int getMeal_id() {
            return meal_id;
        }

        public String getMeal_name() {
            return meal_name;
        }

        public long getEndTime() {
            return endTime;
        }

        public long getUser_id() {
            return user_id;
        }

        public int getBtn_status() {
            return btn_status;
        }

        public int getIs_autostart() {
            return is_autostart;
        }

        public List<AppsBean> getApps() {
            return apps;
        }

        /**
         * Name and package pair per app; the field is spelled packagename, so under Gson's default
         * naming it reads that exact JSON key.
         */
        public static class AppsBean {
            private String name;
            private String packagename;

            public String getName() {
                return name;
            }

            public String getPackagename() {
                return packagename;
            }
        }
    }
}
