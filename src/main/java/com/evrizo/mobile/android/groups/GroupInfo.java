/*
 * Holds one group as public fields with getters; parsing code fills these fields directly rather
 * than through constructors. The nested Role, Statistics and GroupMember types hold the user's
 * roles, the counts and the agents. The roles list, the members list and the statistics all start
 * non-null and empty, so readers can iterate them without null checks even when a reply lacks
 * them. GroupMember can also pass through a Parcel, where it writes and reads its fields in one
 * fixed order.
 */
package com.evrizo.mobile.android.groups;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A distribution (ACD) group as the back end describes it: the user's roles in it, whether the
 * user is logged in as an agent, night mode, call statistics and the group's agents. Passed
 * between screens as a navigation argument, hence Serializable.
 */
public class GroupInfo implements Serializable {

    public int id;
    public String name;
    public String domain;
    public boolean loggedIn;
    public boolean nightMode;
    public List<Role> roles = new ArrayList<>();
    public Statistics statistics = new Statistics();
    public ArrayList<GroupMember> members = new ArrayList<>();

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDomain() {
        return domain;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public boolean isNightMode() {
        return nightMode;
    }

    public List<Role> getRoles() {
        return roles;
    }

    public Statistics getStatistics() {
        return statistics;
    }

    public ArrayList<GroupMember> getMembers() {
        return members;
    }

    /** A role of the user in the group: "agent" or "supervisor". */
    public static class Role implements Serializable {
        public String name;

        public String getName() {
            return name;
        }
    }

    /** Waiting calls (negative when the back end gives none), free agents and all agents. */
    public static class Statistics implements Serializable {
        /**
         * A value of -1 stands for "no count given". It survives when the reply has no statistics
         * object, because the field keeps this default. It also survives when the statistics
         * object lacks callCount, because GroupParser passes -1 as the fallback.
         */
        public int callCount = -1;
        public int freeCount;
        public int agentCount;

        public int getCallCount() {
            return callCount;
        }

        public int getFreeCount() {
            return freeCount;
        }

        public int getAgentCount() {
            return agentCount;
        }
    }

    /** An agent of the group; the id is the agent's user address. Parcelable for the agent picker. */
    public static class GroupMember implements Serializable, Parcelable {
        /**
         * Reads the fields in exactly the order writeToParcel writes them: id, first name, last
         * name, email, skill set, then logged-in as an int where any non-zero value means true.
         * Changing one order without the other scrambles members sent to the picker.
         */
        public static final Creator<GroupMember> CREATOR = new Creator<GroupMember>() {
            @Override
            public GroupMember createFromParcel(Parcel in) {
                GroupMember member = new GroupMember();
                member.id = in.readString();
                member.firstName = in.readString();
                member.lastName = in.readString();
                member.email = in.readString();
                member.skillSet = in.readInt();
                member.loggedIn = in.readInt() != 0;
                return member;
            }

            @Override
            public GroupMember[] newArray(int size) {
                return new GroupMember[size];
            }
        };

        public String id;
        public String firstName;
        public String lastName;
        public String email;
        public int skillSet;
        public boolean loggedIn;

        public String getId() {
            return id;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getEmail() {
            return email;
        }

        /**
         * Joins the two names with one space and checks neither part. A member parsed without
         * lastName gets "" from optString, so "Ann" becomes "Ann " with a trailing space. A null
         * field prints as "null".
         */
        public String getName() {
            return firstName + " " + lastName;
        }

        public int getSkillSet() {
            return skillSet;
        }

        public boolean isLoggedIn() {
            return loggedIn;
        }

        @Override
        public boolean equals(Object other) {
            // Email plays no part in equality, so two members that differ only in email compare
            // equal.
            if (!(other instanceof GroupMember)) return false;
            GroupMember member = (GroupMember) other;
            return TextUtils.equals(id, member.id) && TextUtils.equals(firstName, member.firstName)
                    && TextUtils.equals(lastName, member.lastName) && skillSet == member.skillSet
                    && loggedIn == member.loggedIn;
        }

        @Override
        public int hashCode() {
            // Hashes only the id. This agrees with equals, since equal members always share an id.
            // A null id hashes to 0.
            return id == null ? 0 : id.hashCode();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(id);
            out.writeString(firstName);
            out.writeString(lastName);
            out.writeString(email);
            out.writeInt(skillSet);
            // The boolean is written as 1 or 0 and read back through the != 0 test in CREATOR.
            out.writeInt(loggedIn ? 1 : 0);
        }
    }
}
