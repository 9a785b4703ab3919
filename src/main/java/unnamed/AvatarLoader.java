package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Shows a contact's photo from the phone's address book, or the placeholder while there is none.
 */
public final class AvatarLoader {

    private AvatarLoader() {
    }

    public static void load(String contactId, ImageView view, int placeholder, Object disposables) {
        view.setImageResource(placeholder);
        Bitmap photo = ContactApiFactory.getInstance().getContactPhoto(view.getContext(), contactId);
        if (photo != null) {
            view.setImageBitmap(photo);
        }
    }
}
