package com.evrizo.mobile.android;

/** The app's log tag. */
public final class Constants {
    public static final String TAG = "Evrizo";
}
