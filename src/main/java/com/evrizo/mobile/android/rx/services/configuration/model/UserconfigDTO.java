/*
 * Gson model of the user configuration: top-level profile strings and URLs, expiry intervals,
 * feature flags, emergency numbers and a nested "userconfig" object. That nested object holds the
 * custom fields, answer places, roles and the ActivitiesDTO list. Each wrapper class holds one
 * list under a singular key, which matches JSON shaped like "features": {"feature": [...]}. None
 * of these lists is initialised, so any key absent from the JSON leaves its field null.
 */
package com.evrizo.mobile.android.rx.services.configuration.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class UserconfigDTO {

    @SerializedName("expiry")
    public ExpiryDTO expiryDTO;

    @SerializedName("features")
    public FeaturesDTO featuresDTO;

    @SerializedName("phoneNumber")
    public String phoneNumber;

    @SerializedName("userId")
    public String userId;

    @SerializedName("domain")
    public String domain;

    @SerializedName("displayName")
    public String displayName;

    @SerializedName("userconfig")
    public UserConfig userConfig;

    @SerializedName("legalUrl")
    public String legalUrl;

    @SerializedName("privacyUrl")
    public String privacyUrl;

    @SerializedName("callControlPrefix")
    public String callControlPrefix;

    /**
     * The JSON key contains a hyphen, which no Java identifier can hold, so SerializedName maps it
     * to this field.
     */
    @SerializedName("emergency-number")
    public List<String> emergencyNumber;

    @SerializedName("serverVersion")
    public String serverVersion;

    /**
     * A feature carries both an on/off flag and a free string value, and the two are read
     * independently.
     */
    public class FeatureDTO {
        @SerializedName("name")
        public String name;

        @SerializedName("enabled")
        public boolean enabled;

        @SerializedName("value")
        public String value;

    }

    public class FeaturesDTO {
        @SerializedName("feature")
        public List<FeatureDTO> featureDTOS;

    }

    public class ExpiryDTO {

        @SerializedName("homeInterval")
        public String homeInterval;

        @SerializedName("roamingInterval")
        public String roamingInterval;

        @SerializedName("downloadDate")
        public String downloadDate;

    }

    /**
     * Mirrors the nested "userconfig" object. Several of its keys are hyphenated and mapped onto
     * camel-case fields.
     */
    public class UserConfig {

        @SerializedName("fields")
        public FieldsDTO fieldsDTO;

        @SerializedName("callrouting-enabled")
        public boolean callroutingEnabled;

        @SerializedName("defaultPresenceState")
        public String defaultPresenceState;

        /**
         * Kept alongside defaultPresenceState, which is read from the "defaultPresenceState" key
         * of the same object.
         */
        @SerializedName("fallbackToDefaultPresenceState")
        public boolean fallbackToDefaultPresenceState;

        @SerializedName("sms-allowed")
        public boolean smsAllowed;

        @SerializedName("topics-enabled")
        public boolean topicsEnabled;

        /**
         * Answer places, roles and activities each arrive wrapped in an object that holds a
         * singular-keyed list.
         */
        @SerializedName("answerplaces")
        public AnswerPlacesDTO answerPlacesDTO;

        @SerializedName("roles")
        public RolesDTO rolesDTO;

        @SerializedName("activities")
        public ActivitiesDTO activitiesDTO;


    }

    public class FieldsDTO {
        @SerializedName("field")
        public List<FieldDTO> fieldDTOS;

    }

    public class FieldDTO {
        @SerializedName("label")
        public String label;

        @SerializedName("id")
        public String id;

    }

    public class AnswerPlacesDTO {
        @SerializedName("answerplace")
        public List<AnswerPlaceDTO> answerPlaceDTOS;

    }

    public class AnswerPlaceDTO {
        @SerializedName("id")
        public String id;

        @SerializedName("name")
        public String name;

    }

    public class RolesDTO {
        @SerializedName("role")
        public List<RoleDTO> roleDTOList;

    }

    /**
     * Like ActivityDTO, a role carries a stateName next to its id and name.
     */
    public class RoleDTO {
        @SerializedName("id")
        public String id;

        @SerializedName("name")
        public String name;

        @SerializedName("stateName")
        public String stateName;

    }

}
