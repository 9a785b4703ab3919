package com.evrizo.mobile.android.conference;

import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;

/** Moves the cursor in the participants input and lets clickable spans in it be clicked. */
public class ClickableMovementMethod extends LinkMovementMethod {
    private static ClickableMovementMethod instance;

    public static MovementMethod getInstance() {
        if (instance == null) {
            instance = new ClickableMovementMethod();
        }
        return instance;
    }
}
