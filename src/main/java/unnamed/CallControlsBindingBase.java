/*
 * Data-binding base for the in-call control row: it keeps the row's views handed in by a subclass
 * and declares the four bound variables. setVariable maps a variable id to the matching abstract
 * setter, so generic binding code can set any of the four without knowing the concrete class.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.evrizo.engine.sdk.Call;
import com.evrizo.mobile.android.ui.voip.CallController;

/**
 * The views and variables of the in-call control row (voip_call_controls): the call the row acts on, its controller,
 * the hold/resume view model and the audio route. Variable ids: 1 call, 7 audioRoute, 15 controller, 26 viewModel.
 */
public abstract class CallControlsBindingBase extends ViewDataBinding {
    public final View rootView;
    public final LinearLayout hangUpButton;
    public final LinearLayout recordContainer;
    public final LinearLayout holdContainer;
    public final ImageView recordIcon;
    public final LinearLayout speakerButton;
    public final LinearLayout mergeContainer;
    public final LinearLayout muteContainer;
    public final ImageView muteIcon;
    public final LinearLayout audioRouteButton;
    public final ImageView audioRouteIcon;
    public final TextView audioRouteLabel;
    public final LinearLayout resumeButton;
    public final LinearLayout addCallButton;

    /**
     * Nothing in this class assigns these four fields; they stay null until a subclass sets them.
     */
    public CallButtonsViewModel viewModel;
    public CallController controller;
    public Call call;
    public AudioRouteHelper audioRoute;

    /**
     * Each view argument is stored unchanged, and the root is also kept as rootView.
     */
    protected CallControlsBindingBase(Object component, View root, LinearLayout hangUpButton, LinearLayout recordContainer,
            LinearLayout holdContainer, ImageView recordIcon, LinearLayout speakerButton, LinearLayout mergeContainer,
            LinearLayout muteContainer, ImageView muteIcon, LinearLayout audioRouteButton, ImageView audioRouteIcon,
            TextView audioRouteLabel, LinearLayout resumeButton, LinearLayout addCallButton) {
        // The 3 goes to ViewDataBinding as the count of observable local fields the binding
        // tracks.
        super(component, root, 3);
        this.rootView = root;
        this.hangUpButton = hangUpButton;
        this.recordContainer = recordContainer;
        this.holdContainer = holdContainer;
        this.recordIcon = recordIcon;
        this.speakerButton = speakerButton;
        this.mergeContainer = mergeContainer;
        this.muteContainer = muteContainer;
        this.muteIcon = muteIcon;
        this.audioRouteButton = audioRouteButton;
        this.audioRouteIcon = audioRouteIcon;
        this.audioRouteLabel = audioRouteLabel;
        this.resumeButton = resumeButton;
        this.addCallButton = addCallButton;
    }

    public abstract void setCall(Call call);

    public abstract void setAudioRoute(AudioRouteHelper audioRoute);

    public abstract void setController(CallController controller);

    public abstract void setViewModel(CallButtonsViewModel viewModel);

    /**
     * Called with the ids listed in the class comment. For example, setVariable(15, controller)
     * casts the value and forwards it to setController, then returns true. A value of the wrong
     * type for its id throws ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId == 1) {
            setCall((Call) value);
        } else if (variableId == 7) {
            setAudioRoute((AudioRouteHelper) value);
        } else if (variableId == 15) {
            setController((CallController) value);
        } else if (variableId == 26) {
            setViewModel((CallButtonsViewModel) value);
        } else {
            // An unknown id returns false and changes no variable, telling the caller this layout
            // has no such variable.
            return false;
        }
        return true;
    }
}
