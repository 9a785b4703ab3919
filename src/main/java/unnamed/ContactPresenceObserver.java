/*
 * Rx observer that refreshes a contact details screen when a contact update arrives. Updates for
 * any number other than the one this observer was built for are ignored. Otherwise the contact is
 * bound to the screen, and the presence icon is hidden, shown as in call, or shown green or red by
 * online state. Subscriptions are added to the screen's disposables so the screen can cancel them
 * together.
 */
package unnamed;

import android.text.TextUtils;

import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO;
import com.evrizo.mobile.android.evrizo.R;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.Optional;

public final class ContactPresenceObserver implements AvatarObserver {
    public final ContactScreen screen;
    public final String targetNumber;

    public ContactPresenceObserver(ContactScreen screen, String targetNumber) {
        this.screen = screen;
        this.targetNumber = targetNumber;
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
        this.screen.disposables.add(disposable);
    }

    @Override
    public final void onNext(Object obj) {
        ContactDTO contact = (ContactDTO) obj;
        ContactDetailsBinding screenBinding = this.screen.binding;
        String contactNumber = screenBinding.viewState.number;
        String str = this.targetNumber;
        // Drops updates that no longer match the number the screen shows; TextUtils.equals treats
        // two nulls as equal.
        if (!TextUtils.equals(str, contactNumber)) {
            return;
        } else {
            screenBinding.setContact(contact);
            CircleImageView circleImageView = screenBinding.presenceIcon;
            String replace2 = (String) Optional.ofNullable(contact.getPresence()).map(new ValueMapper(2)).map(new ContactValueMapper(0)).orElse(null);
            if (TextUtils.isEmpty(replace2)) {
                // 4 is View.INVISIBLE, which keeps the icon's space in the layout; the 0 below is
                // View.VISIBLE.
                circleImageView.setVisibility(4);
                return;
            }
            boolean incall = contact.getIncall();
            boolean online = contact.getPresence().isOnline();
            circleImageView.setVisibility(0);
            if (incall) {
                circleImageView.setImageResource(R.drawable.ic_line_state);
                return;
            }
            circleImageView.setImageResource(online ? R.drawable.ic_presence_green : R.drawable.ic_presence_red);
        }
    }

    @Override
    public final void onError(Throwable th) {
    }

    @Override
    public final void onComplete() {
    }
}
