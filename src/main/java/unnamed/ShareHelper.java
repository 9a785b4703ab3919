/*
 * Builds vCard 3.0 text from a contact and an optional photo and offers it to other apps through a
 * chooser. share puts the card in EXTRA_TEXT and uses the display name as both subject and chooser
 * title, then starts the chooser from the application object instead of an activity. vCard is
 * static and needs no instance.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO;

import java.io.ByteArrayOutputStream;

/** Shares a contact as a vCard (with its photo when shown) through the system's share sheet. */
public final class ShareHelper {
    public static ShareHelper instance;

    /** The instance outlives the activity that creates it: shares start from the running application. */
    public ShareHelper(Activity activity) {
    }

    public void share(ContactDTO contact, Bitmap photo) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/x-vcard");
        send.putExtra(Intent.EXTRA_SUBJECT, contact.getDisplayName());
        send.putExtra(Intent.EXTRA_TEXT, vCard(contact, photo));
        Intent chooser = Intent.createChooser(send, contact.getDisplayName());
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK; without
        // it the start fails.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        EvrizoApplication.Companion.getInstance().startActivity(chooser);
    }

    /** The contact as vCard 3.0 text. */
    public static String vCard(ContactDTO contact, Bitmap photo) {
        StringBuilder card = new StringBuilder("BEGIN:VCARD\r\nVERSION:3.0\r\n");
        String first = contact.getFirstname() == null ? "" : contact.getFirstname();
        String last = contact.getLastname() == null ? "" : contact.getLastname();
        // N holds the family name, then the given name, then empty additional, prefix and suffix
        // fields; first Ann and last Lee give "N:Lee;Ann;;;".
        card.append("N:").append(last).append(';').append(first).append(";;;\r\n");
        // Without a display name, FN joins first and last with a space and trims the result, so a
        // missing part leaves no stray space: only Ann gives "FN:Ann".
        card.append("FN:").append(contact.getDisplayName() == null ? (first + " " + last).trim() : contact.getDisplayName()).append("\r\n");
        if (!TextUtils.isEmpty(contact.getCompany())) {
            card.append("ORG:").append(contact.getCompany()).append("\r\n");
        }
        // Typed TEL lines from the list take precedence, with each type upper-cased; the bare
        // preferred number is written only when the list is null or empty.
        if (contact.getPhonenumbers() != null && !contact.getPhonenumbers().isEmpty()) {
            for (PhoneNumberEntry number : contact.getPhonenumbers()) {
                card.append("TEL;TYPE=").append(number.getType().toUpperCase()).append(':').append(number.getNumber()).append("\r\n");
            }
        } else if (!TextUtils.isEmpty(contact.getPreferredNumber())) {
            card.append("TEL:").append(contact.getPreferredNumber()).append("\r\n");
        }
        if (!TextUtils.isEmpty(contact.getEmail())) {
            card.append("EMAIL:").append(contact.getEmail()).append("\r\n");
        }
        if (photo != null) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.PNG, 100, png);
            // The PNG is embedded as base64 without line breaks (NO_WRAP), so the whole photo
            // stays on one property line.
            card.append("PHOTO;ENCODING=b;TYPE=PNG:").append(Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP)).append("\r\n");
        }
        return card.append("END:VCARD\r\n").toString();
    }
}
