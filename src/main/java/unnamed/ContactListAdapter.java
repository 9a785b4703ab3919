package unnamed;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/** The older contact list's adapter; ContactImageObserver names only its photo cache, by contact key. */
public class ContactListAdapter {
    public final Map<String, Bitmap> imageCache = new HashMap<>();
}
