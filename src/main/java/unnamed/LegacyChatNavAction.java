/*
 * Navigation directions that target the chat destination. They pass the contact id and display
 * name under the keys "id" and "displayname", which the receiving destination must read by those
 * exact names.
 */
package unnamed;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.evrizo.mobile.android.evrizo.R;

/** From the contacts list to the legacy chat with a contact. */
public final class LegacyChatNavAction implements NavDirections {
    public final String contactId;
    public final String displayName;

    public LegacyChatNavAction(String contactId, String displayName) {
        this.contactId = contactId;
        this.displayName = displayName;
    }

    @Override
    public int getActionId() {
        return R.id.chatFragment;
    }

    @Override
    public Bundle getArguments() {
        // A new Bundle is built on each call, so callers never share one arguments instance.
        Bundle args = new Bundle();
        args.putString("id", contactId);
        args.putString("displayname", displayName);
        return args;
    }
}
