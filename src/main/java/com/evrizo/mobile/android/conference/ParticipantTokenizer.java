package com.evrizo.mobile.android.conference;

import android.widget.MultiAutoCompleteTextView;

/** Splits the participants input into names separated by commas; a chosen name is closed with ", ". */
public class ParticipantTokenizer extends MultiAutoCompleteTextView.CommaTokenizer {
}
