package com.evrizo.mobile.android.rx.services.configuration.model;

import java.util.List;

import unnamed.i66;

public class UserconfigDTO {

    @i66("expiry")
    public ExpiryDTO expiryDTO;

    @i66("features")
    public FeaturesDTO featuresDTO;

    @i66("phoneNumber")
    public String phoneNumber;

    @i66("userId")
    public String userId;

    @i66("domain")
    public String domain;

    @i66("displayName")
    public String displayName;

    /**
     * Distinct from the outer class: this field holds the nested "userconfig" object.
     */
    @i66("userconfig")
    public UserConfig userConfig;

    @i66("legalUrl")
    public String legalUrl;

    @i66("privacyUrl")
    public String privacyUrl;

    @i66("callControlPrefix")
    public String callControlPrefix;

    /**
     * Not initialized, so it is null when nothing assigns it; callers must check before iterating.
     */
    @i66("emergency-number")
    public List<String> emergencyNumber;

    @i66("serverVersion")
    public String serverVersion;

    /**
     * The nested classes are inner (non-static) classes. Each instance needs an enclosing
     * UserconfigDTO, for example outer.new FeatureDTO().
     */
    public class FeatureDTO {
        @i66("name")
        public String name;

        @i66("enabled")
        public boolean enabled;

        @i66("value")
        public String value;

    }

    public class FeaturesDTO {
        /**
         * Unlike ActivitiesDTO, the lists in these nested classes are not initialized and can be
         * null.
         */
        @i66("feature")
        public List<FeatureDTO> featureDTOS;

    }

    public class ExpiryDTO {

        /**
         * Intervals and date are kept as raw strings; any parsing happens where they are used.
         */
        @i66("homeInterval")
        public String homeInterval;

        @i66("roamingInterval")
        public String roamingInterval;

        @i66("downloadDate")
        public String downloadDate;

    }

    public class UserConfig {

        @i66("fields")
        public FieldsDTO fieldsDTO;

        @i66("callrouting-enabled")
        public boolean callroutingEnabled;

        @i66("defaultPresenceState")
        public String defaultPresenceState;

        @i66("fallbackToDefaultPresenceState")
        public boolean fallbackToDefaultPresenceState;

        @i66("sms-allowed")
        public boolean smsAllowed;

        @i66("topics-enabled")
        public boolean topicsEnabled;

        @i66("answerplaces")
        public AnswerPlacesDTO answerPlacesDTO;

        @i66("roles")
        public RolesDTO rolesDTO;

        @i66("activities")
        public ActivitiesDTO activitiesDTO;


    }

    public class FieldsDTO {
        @i66("field")
        public List<FieldDTO> fieldDTOS;

    }

    public class FieldDTO {
        @i66("label")
        public String label;

        @i66("id")
        public String id;

    }

    public class AnswerPlacesDTO {
        @i66("answerplace")
        public List<AnswerPlaceDTO> answerPlaceDTOS;

    }

    public class AnswerPlaceDTO {
        @i66("id")
        public String id;

        @i66("name")
        public String name;

    }

    public class RolesDTO {
        @i66("role")
        public List<RoleDTO> roleDTOList;

    }

    public class RoleDTO {
        @i66("id")
        public String id;

        @i66("name")
        public String name;

        @i66("stateName")
        public String stateName;

    }

}
