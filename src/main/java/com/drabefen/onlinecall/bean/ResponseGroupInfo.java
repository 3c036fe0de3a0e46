/*
 * Holds a groups answer: each group has an id, a name, a type and its members, and each member has
 * a user id and a display name. Nothing here assigns a field, so a value never filled in reads as
 * null, or as 0 for the numbers. The getters return the stored lists themselves, not copies.
 */
package com.drabefen.onlinecall.bean;

import java.util.List;

public class ResponseGroupInfo {
    private List<GroupsBean> groups;

    public List<GroupsBean> getGroups() {
        return groups;
    }

    public static class GroupsBean {
        private long groupId;
        private String groupName;
        private int groupType;
        private List<MembersBean> members;

        public long getGroupId() {
            return groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public int getGroupType() {
            return groupType;
        }

        public List<MembersBean> getMembers() {
            return members;
        }

        public static class MembersBean {
            private int userId;
            private String userDisplayName;

            public int getUserId() {
                return userId;
            }

            public String getUserDisplayName() {
                return userDisplayName;
            }
        }
    }
}
