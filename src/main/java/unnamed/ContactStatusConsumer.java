package unnamed;

import com.evrizo.mobile.android.ui.viewmodels.DetailFragmentRxViewModel;

import io.reactivex.rxjava3.functions.Consumer;

/** The back end took the new contact status: the contact is loaded again to show it. */
public final class ContactStatusConsumer implements Consumer<Object> {
    public final DetailFragmentRxViewModel model;

    public ContactStatusConsumer(DetailFragmentRxViewModel model) {
        this.model = model;
    }

    @Override
    public void accept(Object result) {
        model.reloadContact();
    }
}
