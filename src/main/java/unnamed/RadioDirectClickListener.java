package unnamed;

import android.view.View;
import android.widget.RadioButton;

/** A tap on the radio's row checks its radio. */
public final class RadioDirectClickListener implements View.OnClickListener {
    public final RadioButton radioButton;

    public RadioDirectClickListener(RadioButton radioButton, int kind) {
        this.radioButton = radioButton;
    }

    @Override
    public final void onClick(View view) {
        radioButton.setChecked(true);
    }
}
