// Stand-in for the telephony engine (com.evrizo.engine, core and native library absent): plays the key tone of each DTMF
// digit a call sends. No audio here: the tones played are kept in order until release().
package com.evrizo.engine.sdk;

public class DefaultDtmfToneGenerator {
    private final StringBuilder played = new StringBuilder();
    private boolean released;

    void onDtmfTone(char digit) {
        if (!released) played.append(digit);
    }

    /** The digits whose tones were played, oldest first. */
    public String getPlayedTones() {
        return played.toString();
    }

    public void release() {
        released = true;
        played.setLength(0);
    }
}
