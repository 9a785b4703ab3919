// Stand-in for the telephony engine (com.evrizo.engine, absent): the SDK's presence shortcut.
package com.evrizo.engine.sdk.shortcut;

public interface Shortcut {
    ShortcutActivityDiversionMode getActivityDiversionMode();

    String getActivityId();

    Availability getAvailability();

    String getDiversionNumber();

    ShortcutTime getDuration();

    long getDurationMinutes();

    String getId();

    String getImageId();

    String getName();

    int getOrder();

    void setActivityDiversionMode(ShortcutActivityDiversionMode activityDiversionMode);

    void setActivityId(String activityId);

    void setAvailability(Availability availability);

    void setDiversionNumber(String diversionNumber);

    void setDuration(ShortcutTime duration);

    void setDurationMinutes(long durationMinutes);

    void setId(String id);

    void setImageId(String imageId);

    void setName(String name);

    void setOrder(int order);
}
