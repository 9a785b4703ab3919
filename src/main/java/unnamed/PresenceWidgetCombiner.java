package unnamed;

import com.evrizo.mobile.android.PersonalPresenceManager;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactInfoWithImage;
import com.evrizo.mobile.android.rx.services.contacts.model.PresenceDTO;
import com.evrizo.mobile.android.widgets.PresenceWidgetProvider;

import java.util.ArrayList;

import io.reactivex.rxjava3.functions.BiFunction;

/**
 * Joins the widget's two loads (CallbackAdapter kind 9): the activities refill the provider's static
 * list, the user's contact gives its presence (stored as the own rows) and avatar. Returns the presence, never null.
 */
public final class PresenceWidgetCombiner implements BiFunction<ArrayList<ActivityItem>, ContactInfoWithImage, Object> {
    private final PresenceWidgetProvider provider;

    public PresenceWidgetCombiner(PresenceWidgetProvider provider) {
        this.provider = provider;
    }

    @Override
    public Object apply(ArrayList<ActivityItem> activities, ContactInfoWithImage contactInfo) {
        if (PresenceWidgetProvider.activities != null) {
            PresenceWidgetProvider.activities.clear();
        }
        if (PresenceWidgetProvider.activities != null && activities != null) {
            PresenceWidgetProvider.activities.addAll(activities);
        }
        ContactDTO contact = contactInfo.getContactDTO();
        PresenceDTO presence = contact.getPresence();
        // The fetched presence is stored as the own rows, which the widget's note and activity dialogs read.
        if (presence != null) {
            PersonalPresenceManager.getInstance().store(presence);
        }
        provider.presence = presence != null ? presence
                : new PresenceDTO(null, null, null, null, null, false, null, false, null, null);
        // An image id of -1 or 0 means no image; the placeholder is never shown as a photo.
        if (contact.getImage() == -1 || contact.getImage() == 0 || contactInfo.getBitmap() == PresenceWidgetProvider.placeholderBitmap) {
            provider.contactImage = null;
        } else {
            provider.contactImage = contactInfo.getBitmap();
        }
        return provider.presence;
    }
}
