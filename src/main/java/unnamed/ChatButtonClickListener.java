/*
 * A click shows loading and asks the chat manager for the contact's direct room. Both results
 * clear loading; success then opens the chat graph with the room through ChatNavAction.
 */
package unnamed;

import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import com.evrizo.mobile.android.EvrizoChatsManager;
import com.evrizo.mobile.android.chat.data.RoomDataWrapper;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO;
import com.evrizo.mobile.android.ui.fragments.DetailsFragmentRx;

/** The details screen's chat button: opens (or creates) the direct chat room with the contact. */
public final class ChatButtonClickListener implements View.OnClickListener {
    public final DetailsFragmentRx fragment;
    public final int kind;

    public ChatButtonClickListener(DetailsFragmentRx fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        final ContactDTO contact = fragment.contactInfo.contactDTO;
        // Without a contact id nothing happens and no loading is shown.
        if (contact == null || contact.getId() == null) return;
        fragment.loadingViewModel.setLoading(true);
        new EvrizoChatsManager().startMatrixChat(contact.getId(), new ResultListener<RoomDataWrapper>() {
            @Override
            public void onFailure() {
                fragment.loadingViewModel.setLoading(false);
            }

            @Override
            public void onSuccess(RoomDataWrapper roomData) {
                // The details contact fills a missing room contact, so ChatNavAction can pass it
                // as "contactDTO".
                if (roomData.getContactInfo() == null) roomData.setContactInfo(contact);
                fragment.loadingViewModel.setLoading(false);
                // The fragment may have left while the room was requested; loading is still
                // cleared, but navigation is skipped.
                if (fragment.isAdded()) {
                    FragmentHelper.prepareNavigation(fragment);
                    NavHostFragment.findNavController(fragment).navigate(new ChatNavAction(roomData), FragmentHelper.defaultOptions());
                }
            }
        });
    }
}
