package unnamed;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.evrizo.mobile.android.evrizo.R;

/** From the call log to the details of a number that belongs to no contact. */
public final class NumberDetailArgs implements NavDirections {
    public final String number;
    public final String name;

    public NumberDetailArgs(String number, String name) {
        this.number = number;
        this.name = name;
    }

    @Override
    public int getActionId() {
        return R.id.externalNumberDetailsFragment;
    }

    @Override
    public Bundle getArguments() {
        Bundle args = new Bundle();
        args.putString("number", number);
        args.putString("name", name);
        return args;
    }
}
