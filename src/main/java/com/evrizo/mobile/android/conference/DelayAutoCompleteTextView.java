/*
 * performFiltering shows the indicator and posts the text to a main-thread handler, cancelling any
 * post still waiting, so the inherited filtering runs only on text left alone for half a second;
 * onFilterComplete hides the indicator again. Picking a suggestion records it in chosen under its
 * shown name. getParticipants turns the comma-separated text back into participants through that
 * map. Each edit rebuilds that list for the count listener.
 */
package com.evrizo.mobile.android.conference;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Participants input: searches only once the user stops typing for a moment (showing the loading indicator
 * meanwhile), keeps the participants chosen from the suggestions and tells its listener how many the text holds.
 * Typed e-mail addresses count as external participants when externals are accepted.
 */
public class DelayAutoCompleteTextView extends MultiAutoCompleteTextView {

    public interface OnResultCountListener {
        void onCountChanged(int count);
    }

    private static final int SEARCH = 1;
    private static final long DELAY_MILLIS = 500;

    private final Map<String, Participant> chosen = new HashMap<>();
    /**
     * The callback runs the inherited filtering with the text and key code that the delayed SEARCH
     * message carries; super here is this view's superclass, so the call does not loop back into
     * the override below.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        super.performFiltering((CharSequence) msg.obj, msg.arg1);
        return true;
    });
    private ProgressBar loadingIndicator;
    private boolean acceptExternals;
    private OnResultCountListener resultCountListener;

    public DelayAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                countChanged();
            }
        });
    }

    public void setAcceptExternals(boolean acceptExternals) {
        this.acceptExternals = acceptExternals;
    }

    public void setLoadingIndicator(ProgressBar loadingIndicator) {
        this.loadingIndicator = loadingIndicator;
    }

    public void setOnResultCountListener(OnResultCountListener listener) {
        this.resultCountListener = listener;
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.VISIBLE);
        }
        handler.removeMessages(SEARCH);
        // Removing the queued search first makes each keystroke restart the delay: "an" and then
        // "ann" 200 ms later leaves only "ann", which is filtered 500 ms after the second
        // keystroke.
        handler.sendMessageDelayed(handler.obtainMessage(SEARCH, keyCode, 0, text), DELAY_MILLIS);
    }

    @Override
    public void onFilterComplete(int count) {
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.GONE);
        }
        super.onFilterComplete(count);
    }

    /** A suggestion the user chose: it is kept under the name that goes into the text. */
    @Override
    protected CharSequence convertSelectionToString(Object selectedItem) {
        Participant participant = (Participant) selectedItem;
        // The key is the participant's toString, the same text the adapter's filter inserts for
        // the selection, so getParticipants finds it by the trimmed token; a later pick shown
        // under the same name replaces the earlier one.
        chosen.put(participant.toString(), participant);
        return super.convertSelectionToString(selectedItem);
    }

    /** The participants the text names: those chosen from the suggestions, and typed addresses if externals count. */
    public ArrayList<Participant> getParticipants() {
        ArrayList<Participant> participants = new ArrayList<>();
        Map<String, Participant> externals = new HashMap<>();
        for (String token : getText().toString().split(",")) {
            String name = token.trim();
            Participant participant = chosen.get(name);
            if (participant == null && acceptExternals && Patterns.EMAIL_ADDRESS.matcher(name).matches()) {
                participant = externals.get(name);
                if (participant == null) {
                    participant = new Participant(name, name);
                    externals.put(name, participant);
                }
            }
            // Participant does not override equals, so contains compares objects; chosen and
            // externals hand back the same object for a repeated name, which is how repeats are
            // skipped.
            if (participant != null && !participants.contains(participant)) {
                participants.add(participant);
            }
        }
        return participants;
    }

    private void countChanged() {
        if (resultCountListener != null) {
            // The whole text is parsed again on each edit; nothing is reported until a listener is
            // set.
            resultCountListener.onCountChanged(getParticipants().size());
        }
    }
}
