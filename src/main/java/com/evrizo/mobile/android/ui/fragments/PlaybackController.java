package com.evrizo.mobile.android.ui.fragments;

import android.content.Context;

import unnamed.AudioPlayer;

/** The audio playback of a screen: its player, and whether a call interrupted it. */
public final class PlaybackController {
    public final Context context;
    public AudioPlayer player;
    public boolean interrupted;

    public PlaybackController(Context context) {
        this.context = context;
        this.player = new AudioPlayer(context);
    }
}
