/*
 * Converts shortcuts between the SDK model and the engine model imported here. marshal goes from
 * SDK to engine for create and update calls. The two unmarshal overloads go from engine to SDK,
 * and the list form calls the single form for each element. Each enum is mapped constant by
 * constant in a switch rather than by position, so the two enum sets may be declared in different
 * orders.
 */
package com.evrizo.engine.sdk.shortcut.impl;

import com.evrizo.engine.Availability;
import com.evrizo.engine.Shortcut;
import com.evrizo.engine.ShortcutActivityDiversionMode;
import com.evrizo.engine.ShortcutTime;
import com.evrizo.engine.Shortcuts;

import java.util.ArrayList;
import java.util.List;

final public class ShortcutMarshaller {

    public static Shortcut marshal(com.evrizo.engine.sdk.shortcut.Shortcut shortcut) {
        // Builds a new engine Shortcut on each call and only reads from the input.
        Shortcut shortV1 = new Shortcut();
        shortV1.setId(shortcut.getId());
        shortV1.setName(shortcut.getName());
        shortV1.setActivityId(shortcut.getActivityId());
        // Switching on a null enum throws NullPointerException; a constant with no case here
        // leaves the engine duration as the new Shortcut had it.
        switch (shortcut.getDuration()) {
            case NoEndTime:
                shortV1.setDuration(ShortcutTime.SHORTCUT_NO_END_TIME);
                break;
            case UntilNextWorkingDay:
                shortV1.setDuration(ShortcutTime.SHORTCUT_NEXT_WORKING_DAY);
                break;
            case Minutes:
                shortV1.setDuration(ShortcutTime.SHORTCUT_MINUTES);
                break;
        }
        shortV1.setOrder(shortcut.getOrder());
        shortV1.setImageId(shortcut.getImageId());
        shortV1.setDurationMinutes(shortcut.getDurationMinutes());
        switch (shortcut.getAvailability()) {
            case Default:
                shortV1.setAvailability(Availability.AVAILABILITY_DEFAULT);
                break;
            case Available:
                shortV1.setAvailability(Availability.AVAILABILITY_AVAILABLE);
                break;
            case DoNotDisturb:
                shortV1.setAvailability(Availability.AVAILABILITY_DND);
                break;
        }
        switch (shortcut.getActivityDiversionMode()) {
            case DoNotChangeDiversion:
                shortV1.SetActivityDiversionMode(ShortcutActivityDiversionMode.DIVERSION_DO_NOT_CHANGE);
                break;
            case SetDiversion:
                shortV1.SetActivityDiversionMode(ShortcutActivityDiversionMode.DIVERSION_SET);
                break;
            case ClearDiversion:
                shortV1.SetActivityDiversionMode(ShortcutActivityDiversionMode.DIVERSION_CLEAR);
                break;
        }
        // The SDK diversionNumber is stored in the engine's diversion phone number field.
        shortV1.setDiversionPhoneNumber(shortcut.getDiversionNumber());
        return shortV1;
    }

    public static List<com.evrizo.engine.sdk.shortcut.Shortcut> unmarshal(Shortcuts shortcuts) {
        // Keeps the engine's order; an empty Shortcuts gives an empty list.
        List<com.evrizo.engine.sdk.shortcut.Shortcut> shortcutV3s = new ArrayList<>();
        for (int i = 0; i < shortcuts.size(); i++) {
            shortcutV3s.add(unmarshal(shortcuts.get(i)));
        }
        return shortcutV3s;
    }

    public static com.evrizo.engine.sdk.shortcut.Shortcut unmarshal(Shortcut shortcut) {
        // Starting from ShortcutImpl defaults means an engine constant with no matching case
        // leaves NoEndTime, Default or DoNotChangeDiversion in place.
        ShortcutImpl result = new ShortcutImpl();
        result.setId(shortcut.getId());
        result.setName(shortcut.getName());
        result.setActivityId(shortcut.getActivityId());
        switch (shortcut.getDuration()) {
            case SHORTCUT_NO_END_TIME:
                result.setDuration(com.evrizo.engine.sdk.shortcut.ShortcutTime.NoEndTime);
                break;
            case SHORTCUT_NEXT_WORKING_DAY:
                result.setDuration(com.evrizo.engine.sdk.shortcut.ShortcutTime.UntilNextWorkingDay);
                break;
            case SHORTCUT_MINUTES:
                result.setDuration(com.evrizo.engine.sdk.shortcut.ShortcutTime.Minutes);
                break;
        }
        // The cast narrows the engine order; if the engine returns a long, only the low 32 bits
        // survive, so 4294967297 becomes 1.
        result.setOrder((int) shortcut.getOrder());
        result.setImageId(shortcut.getImageId());
        result.setDurationMinutes(shortcut.getDurationMinutes());
        switch (shortcut.getAvailability()) {
            case AVAILABILITY_DEFAULT:
                result.setAvailability(com.evrizo.engine.sdk.shortcut.Availability.Default);
                break;
            case AVAILABILITY_AVAILABLE:
                result.setAvailability(com.evrizo.engine.sdk.shortcut.Availability.Available);
                break;
            case AVAILABILITY_DND:
                result.setAvailability(com.evrizo.engine.sdk.shortcut.Availability.DoNotDisturb);
                break;
        }
        // The engine getter for this field is spelled GetActivityDiversionMode, with a capital G.
        switch (shortcut.GetActivityDiversionMode()) {
            case DIVERSION_DO_NOT_CHANGE:
                result.setActivityDiversionMode(com.evrizo.engine.sdk.shortcut.ShortcutActivityDiversionMode.DoNotChangeDiversion);
                break;
            case DIVERSION_SET:
                result.setActivityDiversionMode(com.evrizo.engine.sdk.shortcut.ShortcutActivityDiversionMode.SetDiversion);
                break;
            case DIVERSION_CLEAR:
                result.setActivityDiversionMode(com.evrizo.engine.sdk.shortcut.ShortcutActivityDiversionMode.ClearDiversion);
                break;
        }
        result.setDiversionNumber(shortcut.getDiversionPhoneNumber());
        return result;
    }

}
