package unnamed;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;

/** The state of one meeting's details screen: the activity it shows in. */
public class EventDetailsViewModel extends ViewModel {
    public FragmentActivity activity;
}
