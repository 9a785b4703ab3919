/*
 * Holds a contact card that Gson parses from JSON keys such as FN, N, TEL and ADR, and passes it
 * between Android components as a Parcelable. VcardDTO wraps one Description. Each nested type in
 * Description writes its fields to a Parcel and reads them back through a static CREATOR in
 * exactly the same order, so any reordering on one side must be mirrored on the other. Phone
 * entries offer type checks that scan their Type resources for keywords. createFromLocalContact
 * fills a new Description from a LocalContact's names, organization, email and JSON phone entries.
 */
package com.evrizo.mobile.android.rx.services.contacts.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrizo.mobile.android.contacts.LocalContact;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.annotations.SerializedName;

/**
 * Puts only its description into the parcel; the nested Description tree decides everything else
 * that is written.
 */
public class VcardDTO implements Parcelable {
    /**
     * Field names match the JSON keys; the constructor starts TEL, group and field as empty lists,
     * so keys missing from the JSON leave them empty instead of null.
     */
    public static class Description implements Parcelable {
        @SerializedName("FN") String FN;
        @SerializedName("EMAIL") Email EMAIL;
        @SerializedName("N") Names N;
        @SerializedName("TEL") List<Tel> TEL;
        @SerializedName("ORG") Org ORG;
        @SerializedName("ADR") Adr ADR;
        @SerializedName("group") List<Group> group;
        @SerializedName("field") List<Field> field;

        public Description() {
            TEL = new ArrayList<>();
            group = new ArrayList<>();
            field = new ArrayList<>();
        }

        public final Email getEmail() {
            return EMAIL;
        }

        public final List<Tel> getTel() {
            return TEL;
        }


        @Override
        public final int describeContents() {
            return 0;
        }

        /**
         * The three lists go first, then the four nested Parcelables, then FN. CREATOR reads them
         * back in this exact sequence. A null list is recorded by writeTypedList, so it comes back
         * as null rather than empty.
         */
        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(TEL);
            dest.writeTypedList(group);
            dest.writeTypedList(field);
            dest.writeParcelable(EMAIL, flags);
            dest.writeParcelable(ORG, flags);
            dest.writeParcelable(ADR, flags);
            dest.writeParcelable(N, flags);
            dest.writeString(FN);
        }

        /**
         * Rebuilds a Description in write order; the empty lists assigned first are replaced by
         * whatever createTypedArrayList returns, which is null when a null list was written.
         */
        public final static Creator<Description> CREATOR = new Creator() {
            @Override
            public final Object createFromParcel(Parcel in) {
                Description mValue = new Description();
                mValue.TEL = new ArrayList<>();
                mValue.group = new ArrayList<>();
                mValue.field = new ArrayList<>();
                mValue.TEL = in.createTypedArrayList(Tel.CREATOR);
                mValue.group = in.createTypedArrayList(Group.CREATOR);
                mValue.field = in.createTypedArrayList(Field.CREATOR);
                // singular objects
                mValue.EMAIL = in.readParcelable(Email.class.getClassLoader());
                mValue.ORG   = in.readParcelable(Org.class.getClassLoader());
                mValue.ADR   = in.readParcelable(Adr.class.getClassLoader());
                mValue.N     = in.readParcelable(Names.class.getClassLoader());
                mValue.FN    = in.readString();
                return mValue;
            }

            @Override
            public final Object[] newArray(int size) {
                return new VcardDTO.Description[size];
            }
        };

        /**
         * Joins FN with each part in angle brackets, printing a placeholder such as "no org" for a
         * null part; ADR is not included. A card with FN "A", names Given and Family, and empty
         * lists prints "A:<Given:Family>:<no org>:<no email>:<[]>:<[]>:<[]>".
         */
        @Override
        public final String toString() {
            return FN + ":<" +
                    (N != null ? N.toString() : "no names") + ">:<" +
                    (ORG != null ? ORG.toString() : "no org") + ">:<" +
                    (EMAIL != null ? EMAIL.toString() : "no email") + ">:<" +
                    (field != null ? field.toString() : "no field") + ">:<" +
                    (group != null ? group.toString() : "no group") + ">:<" +
                    (TEL != null ? TEL.toString() : "no tel") + ">";
        }

        /**
         * One group entry; parcels value before parseType, and toString shows only value.
         */
        public static class Group implements  Parcelable {
            @SerializedName("value") String value;
            @SerializedName("parseType") String parseType;

            @Override
            public final int describeContents() { return 0; }

            @Override
            public final void writeToParcel(Parcel dest, int flags) {
                dest.writeString(value);
                dest.writeString(parseType);
            }

            public final static Creator<Group> CREATOR = new Creator() {
                @Override
                public final Object createFromParcel(Parcel in) {
                    Group mValue = new Group();
                    mValue.value = in.readString();
                    mValue.parseType = in.readString();
                    return mValue;
                }

                @Override
                public final Object[] newArray(int size) {
                    return new Group[size];
                }
            };

            @Override
            public final String toString() {
                return value;
            }
        }

        /**
         * An id and value pair; parcels value before id and prints them as "value:id".
         */
        public static class Field implements Parcelable {
            @SerializedName("value") String value;
            @SerializedName("id") String id;

            @Override
            public final int describeContents() { return 0; }

            @Override
            public final void writeToParcel(Parcel dest, int flags) {
                dest.writeString(value);
                dest.writeString(id);
            }

            public final static Creator<Field> CREATOR = new Creator() {
                @Override
                public final Object createFromParcel(Parcel in) {
                    Field mValue = new Field();
                    mValue.value = in.readString();
                    mValue.id = in.readString();
                    return mValue;
                }

                @Override
                public final Object[] newArray(int size) {
                    return new Field[size];
                }
            };

            @Override
            public final String toString() {
                return value + ":" + id;
            }
        }


        /**
         * A phone number plus a list of Type resources. Each is* check returns true as soon as any
         * resource matches, so one number can be both mobile and work.
         */
        public static class Tel implements Parcelable {
            @SerializedName("value") String value;
            @SerializedName("type") List<Type> type;
            @SerializedName("parseType") String parseType;

            public final String getValue() {
                return value;
            }

            /**
             * Runs a case-insensitive substring test on each resource, so "CELL", "Mobile" and
             * "cellular" all match. A null list gives false, and StringUtils treats a null
             * resource as no match.
             */
            public final boolean isMobile() {
                if (type == null) return false;
                for (Type t : type) {
                    if (StringUtils.containsIgnoreCase(t.resource, "cell") || StringUtils.containsIgnoreCase(t.resource, "mobile")) {
                        return true;
                    }
                }

                return false;
            }

            /**
             * Uses the same scan as isMobile with "fax"; a resource such as "Work Fax" makes both
             * isFax and isWork true.
             */
            public final boolean isFax() {
                if (type == null) return false;
                for (Type t : type) {
                    if (StringUtils.containsIgnoreCase(t.resource, "fax")) {
                        return true;
                    }
                }

                return false;
            }

            /**
             * Passes each entry to Type.isHome, and the first match ends the loop.
             */
            public final boolean isHome() {
                if (type == null) return false;
                for (Type t : type) {
                    if (t.isHome()) {
                        return true;
                    }
                }

                return false;
            }

            /**
             * Passes each entry to Type.isWork, so any resource containing "work" in any case
             * counts.
             */
            public final boolean isWork() {
                if (type == null) return false;
                for (Type t : type) {
                    if (t.isWork()) {
                        return true;
                    }
                }

                return false;
            }

            @Override
            public final int describeContents() { return 0;}

            /**
             * The type list sits between the two strings, so the reader must keep the order value,
             * type, parseType.
             */
            @Override
            public final void writeToParcel(Parcel dest, int flags) {
                dest.writeString(value);
                dest.writeTypedList(type);
                dest.writeString(parseType);
            }

            public final static Creator<Tel> CREATOR = new Creator() {
                @Override
                public final Object createFromParcel(Parcel in) {
                    Tel mValue = new Tel();
                    mValue.value = in.readString();
                    mValue.type = in.createTypedArrayList(Type.CREATOR);
                    mValue.parseType = in.readString();
                    return mValue;
                }

                @Override
                public final Object[] newArray(int size) {
                    return new Tel[size];
                }
            };

            @Override
            public final String toString() {
                return value + ":" + type;
            }
        }

        /**
         * A single type label. isHome and isWork are case-insensitive substring checks, so a
         * resource containing both words satisfies both, and a null resource satisfies neither.
         */
        public static class Type implements Parcelable {
            @SerializedName("resource") String resource;

            public final boolean isHome() {
                return StringUtils.containsIgnoreCase(resource, "home");
            }

            public final boolean isWork() {
                return StringUtils.containsIgnoreCase(resource, "work");
            }

            @Override
            public final int describeContents() { return 0; }

            @Override
            public final void writeToParcel(Parcel dest, int flags) {
                dest.writeString(resource);
            }

            public final static Creator<Type> CREATOR = new Creator() {
                @Override
                public final Object createFromParcel(Parcel in) {
                    Type mValue = new Type();
                    mValue.resource = in.readString();
                    return mValue;
                }

                @Override
                public final Object[] newArray(int size) {
                    return new Type[size];
                }
            };

            @Override
            public final String toString() {
                return resource;
            }
        }

        /**
         * Parcels Orgname, Orgunit and parseType, and prints only "Orgname:Orgunit".
         */
        public static class Org implements Parcelable {
            @SerializedName("Orgname") String Orgname;
            @SerializedName("Orgunit") String Orgunit;
            @SerializedName("parseType") String parseType;

            @Override
            public final int describeContents() {return 0; }
            @Override
            public final void writeToParcel(Parcel dest, int flags) {
                dest.writeString(Orgname);
                dest.writeString(Orgunit);
                dest.writeString(parseType);
            }

            public final static Creator<Org> CREATOR = new Creator() {
                @Override
                public final Object createFromParcel(Parcel in) {
                    Org mValue = new Org();
                    mValue.Orgname = in.readString();
                    mValue.Orgunit = in.readString();
                    mValue.parseType = in.readString();
                    return mValue;
                }

                @Override
                public final Object[] newArray(int size) {
                    return new Org[size];
                }
            };

            @Override
            public final String toString() {
                return Orgname + ":" + Orgunit;
            }
        }

        /**
         * Parcels Family, parseType and Given in that order, while toString prints Given before
         * Family.
         */
        public static class Names implements Parcelable {
            @SerializedName("Family") String Family;
            @SerializedName("parseType") String parseType;
            @SerializedName("Given") String Given;

            @Override
            public final int describeContents() {return 0; }
            @Override
            public final void writeToParcel(Parcel dest, int flags) {
                dest.writeString(Family);
                dest.writeString(parseType);
                dest.writeString(Given);
            }

            public final static Creator<Names> CREATOR = new Creator() {
                @Override
                public final Object createFromParcel(Parcel in) {
                    Names mValue = new Names();
                    mValue.Family = in.readString();
                    mValue.parseType = in.readString();
                    mValue.Given = in.readString();
                    return mValue;
                }

                @Override
                public final Object[] newArray(int size) {
                    return new Names[size];
                }
            };

            @Override
            public final String toString() {
                return Given + ":" + Family;
            }
        }

        /**
         * Its single Type is parceled last with writeParcelable, which also records the class so
         * that readParcelable can rebuild it, or return null when none was set.
         */
        public static class Email implements Parcelable {
            @SerializedName("value") String value;
            @SerializedName("type") Type type;
            @SerializedName("parseType") String parseType;

            public final Type getType() {
                return type;
            }

            public final String getValue() {
                return value;
            }

            @Override
            public final int describeContents() {return 0; }
            @Override
            public final void writeToParcel(Parcel dest, int flags) {
                dest.writeString(value);
                dest.writeString(parseType);
                dest.writeParcelable(type, flags);
            }

            public final static Creator<Email> CREATOR = new Creator() {
                @Override
                public final Object createFromParcel(Parcel in) {
                    Email mValue = new Email();
                    mValue.value = in.readString();
                    mValue.parseType = in.readString();
                    // Type's class loader resolves the class name that writeParcelable stored.
                    mValue.type = in.readParcelable(Type.class.getClassLoader());
                    return mValue;
                }

                @Override
                public final Object[] newArray(int size) {
                    return new Email[size];
                }
            };

            @Override
            public final String toString() {
                return value + ":" + type;
            }
        }

        /**
         * Address parts as plain strings plus one Type; it has no toString of its own.
         */
        public static class Adr implements Parcelable {
            @SerializedName("Country") String Country;
            @SerializedName("Locality") String Locality;
            @SerializedName("Street") String Street;
            @SerializedName("Pcode") String Pcode;
            @SerializedName("parseType") String parseType;
            @SerializedName("type") Type type;

            @Override
            public final int describeContents() {return 0; }
            /**
             * These five strings and then the type are written in this order, and the reader
             * reads them back in the same order.
             */
            @Override
            public final void writeToParcel(Parcel dest, int flags) {
                dest.writeString(Country);
                dest.writeString(Locality);
                dest.writeString(Street);
                dest.writeString(Pcode);
                dest.writeString(parseType);
                dest.writeParcelable(type, flags);
            }

            public final static Creator<Adr> CREATOR = new Creator() {
                @Override
                public final Object createFromParcel(Parcel in) {
                    Adr mValue = new Adr();
                    mValue.Country = in.readString();
                    mValue.Locality = in.readString();
                    mValue.Street = in.readString();
                    mValue.Pcode = in.readString();
                    mValue.parseType = in.readString();
                    mValue.type = in.readParcelable(Type.class.getClassLoader());
                    return mValue;
                }

                @Override
                public final Object[] newArray(int size) {
                    return new Adr[size];
                }
            };
        }
    }

    /**
     * Starts as an empty Description, so getDescription is non-null after the no-arg constructor.
     * The Parcel constructor or setDescription can replace it with null.
     */
    @SerializedName("Description") private Description description = new Description();

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    /**
     * Discards the current description and builds a new one. Names are always set, even when their
     * values are null. ORG and EMAIL are created only when the LocalContact has them.
     */
    public void createFromLocalContact(LocalContact lc) {
        description = new Description();

        // names
        description.N = new Description.Names();
        description.N.Family = lc.familyName;
        description.N.Given = lc.givenName;
        // organization
        if (lc.organization != null) {
            description.ORG = new Description.Org();
            description.ORG.Orgname = lc.organization;
        }
        // email
        if (lc.email != null) {
            description.EMAIL = new Description.Email();
            description.EMAIL.value = lc.email;
        }
        // phones
        description.TEL = new ArrayList<>();
        // Each phone JSON object yields exactly one Tel; for example
        // {"phoneNumber":"123","type":"mobile"} becomes value "123" with one Type "mobile", so
        // isMobile is true.
        for (JSONObject jo : lc.phones) {
            Description.Tel local = new Description.Tel();
            final List<Description.Type> types = new ArrayList<>();
            // getString throws when phoneNumber is missing. The exception is printed, and the Tel
            // is still added with a null value and a null type list, because type is assigned only
            // after that call.
            try {
                local.value = jo.getString("phoneNumber");
                final Description.Type t = new Description.Type();
                // optString gives "" when type is absent, so that phone matches none of Tel's
                // checks.
                t.resource = jo.optString("type");
                types.add(t);
                local.type = types;
            } catch (JSONException e) {
                e.printStackTrace();
            }

            description.TEL.add(local);
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the description with its class name so the Parcel constructor can restore it, or
     * restore null if none was set.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(description, flags);
    }

    /**
     * Delegates all reading to the Parcel constructor.
     */
    public static final Creator<VcardDTO> CREATOR = new Creator() {
        @Override
        public VcardDTO createFromParcel(Parcel in) {
            VcardDTO mValue = new VcardDTO(in);
            return mValue;
        }

        @Override
        public VcardDTO[] newArray(int size) {
            return new VcardDTO[size];
        }
    };


    /**
     * Reads back exactly what writeToParcel wrote; Description's class loader is needed to resolve
     * the stored class name.
     */
    public VcardDTO(Parcel in) {
        description = in.readParcelable(Description.class.getClassLoader());
    }

    public VcardDTO() {
    }
}
