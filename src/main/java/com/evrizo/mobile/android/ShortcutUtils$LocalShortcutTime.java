/*
 * Lists preset durations for a shortcut, each with a numeric id, a localized label and a length in
 * minutes. A minute count can also be mapped back to a preset.
 */
package com.evrizo.mobile.android;

import android.content.Context;

import com.evrizo.mobile.android.evrizo.R;

/**
 * Each constant's id is separate from its ordinal: SHORTCUT_15_MIN has id 3 but ordinal 2.
 * getValue returns the id.
 */
public enum ShortcutUtils$LocalShortcutTime
{
    SHORTCUT_NO_END_TIME(0),
    SHORTCUT_NEXT_WORKING_DAY(1),
    SHORTCUT_15_MIN(3),
    SHORTCUT_30_MIN(5),
    SHORTCUT_45_MIN(6),
    SHORTCUT_1_HRS(7),
    SHORTCUT_90_MIN(8),
    SHORTCUT_2_HRS(9),
    SHORTCUT_4_HRS(10),
    SHORTCUT_8_HRS(11),
    SHORTCUT_24_HRS(12);

    private final int id;

    ShortcutUtils$LocalShortcutTime(int id) {
        this.id = id;
    }

    public int getValue() { return id; }

    /**
     * Labels are chosen by ordinal, not by id, so the case numbers follow declaration order;
     * reordering or inserting constants shifts every label. All eleven ordinals are covered, and
     * an unmatched one would fall back to name().
     */
    public String getDisplayName(Context context) {
        String displayName = name();
        switch( this.ordinal() ){
            case 0:
                displayName = context.getString(R.string.activity_never_ends);
                break;
            case 1:
                displayName = context.getString(R.string.until_next_workday);
                break;
            case 2:
                displayName = "~15 " + context.getString(R.string.minutes);
                break;
            case 3:
                displayName = "~30 " + context.getString(R.string.minutes);
                break;
            case 4:
                displayName = "~45 " + context.getString(R.string.minutes);
                break;
            case 5:
                displayName = "~1 " + context.getString(R.string.hour);
                break;
            case 6:
                displayName = "~1 " + context.getString(R.string.hour) + " 30 " + context.getString(R.string.minutes);
                break;
            case 7:
                displayName = "~2 " + context.getString(R.string.hours);
                break;
            case 8:
                displayName = "~4 " + context.getString(R.string.hours);
                break;
            case 9:
                displayName = "~8 " + context.getString(R.string.hours);
                break;
            case 10:
                displayName = "~24 " + context.getString(R.string.hours);
                break;
        }

        return displayName;
    }

    /**
     * Get time in minutes for given shortcut time
     */
    public static long getMinutes(ShortcutUtils$LocalShortcutTime shrtcutTime) {
        long minutes = 0;
        switch( shrtcutTime ) {
            case SHORTCUT_15_MIN:
                minutes = 15;
                break;
            case SHORTCUT_30_MIN:
                minutes = 30;
                break;
            case SHORTCUT_45_MIN:
                minutes = 45;
                break;
            case SHORTCUT_1_HRS:
                minutes = 60;
                break;
            case SHORTCUT_90_MIN:
                minutes = 90;
                break;
            case SHORTCUT_2_HRS:
                minutes = 120;
                break;
            case SHORTCUT_4_HRS:
                minutes = 240;
                break;
            case SHORTCUT_8_HRS:
                // 960 / 2 is 480 minutes, which is eight hours.
                minutes = 960 / 2;
                break;
            case SHORTCUT_24_HRS:
                minutes = 24 * 60;
                break;
        }

        return minutes;
    }

    /**
     * Returns the first constant, in declaration order, whose length equals minutes. Examples: 90
     * gives SHORTCUT_90_MIN; 0 matches SHORTCUT_NO_END_TIME before SHORTCUT_NEXT_WORKING_DAY; 100
     * matches nothing and also falls back to SHORTCUT_NO_END_TIME.
     */
    public static ShortcutUtils$LocalShortcutTime getLocalShortcutTime(long minutes) {
        for (int i = 0; i < ShortcutUtils$LocalShortcutTime.values().length; ++i) {
            if (getMinutes(ShortcutUtils$LocalShortcutTime.values()[i]) == minutes) {
                return ShortcutUtils$LocalShortcutTime.values()[i];
            }
        }

        return SHORTCUT_NO_END_TIME;
    }
}
