package unnamed;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.compose.runtime.internal.ThreadMap;
import androidx.compose.runtime.internal.Thread_androidKt;
import androidx.compose.runtime.internal.Thread_jvmKt;

import com.evrizo.mobile.android.rx.services.contacts.model.ContactInfoWithImage;
import com.evrizo.mobile.android.evrizo.R;

import io.reactivex.rxjava3.disposables.Disposable;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicReference;

/**
 * One class with several roles chosen by kind. 1 loads a contact row image, 2 holds deep link
 * request parts, 3 is a per-thread value holder, and 0 is a person of a group's call log: userId
 * (the address), displayName (the name, shown first) and name (the number, shown without a name). key, target and value
 * change meaning per kind, and the casts assume the matching kind.
 */
public final class ContactImageObserver implements AvatarObserver {

    public final int kind;
    public Serializable key;
    public Object target;
    public Object value;
    public Object userId;
    public Object displayName;
    public Object name;

    public ContactImageObserver(ContactListAdapter value, ImageView target, String key) {
        this.kind = 1;
        this.value = value;
        this.target = target;
        this.key = key;
    }


    public static ContactImageObserver fromBundle(Bundle bundle) {
        ContactImageObserver result
                = new ContactImageObserver(0);
        result.userId = bundle.getString("id");
        result.displayName = bundle.getString("name");
        result.name = bundle.getString("number");
        bundle.getString("contact");
        return result;
    }

    public ContactImageObserver(int kind) {
        this.kind = kind;
        switch (this.kind) {
            case 3: {
                // For kind 3, key holds the thread map and target is the lock used by set2.
                key = new AtomicReference<>(new ThreadMap(0, new long[0], new Object[0]));
                target = new Object();
            }
            break;
        }
    }


    // The main thread keeps its value directly; other threads go through the per-thread map.
    public Object get2() {
        long index = Thread_jvmKt.currentThreadId();
        if (index == Thread_androidKt.getMainThreadId()) return value;
        // Threads without an entry get null.
        return ((AtomicReference<ThreadMap>) key).get().get(index);
    }

    public void set2(Object obj) {
        long index = Thread_jvmKt.currentThreadId();
        if (index == Thread_androidKt.getMainThreadId()) value = obj;
        else {
            synchronized (target) {
                ThreadMap arr = ((AtomicReference<ThreadMap>) key).get();
                // Existing entries are overwritten in place. A new thread gets a new map from
                // newWith(), which is swapped in while holding the lock.
                if (!arr.trySet(index, obj)) {
                    ((AtomicReference<Object>) key).set(arr.newWith(index, obj));
                }
            }
        }
    }


    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Object object) {
        ContactInfoWithImage con = (ContactInfoWithImage) object;
        ImageView image = (ImageView) target;

        // Image ids -1 and 0 both mean no photo. The placeholder is shown and nothing is cached.
        // Otherwise the bitmap is cached under the contact key.
        if (con.getContactDTO().getImage() != -1 && con.getContactDTO().getImage() != 0) {
            image.setImageBitmap(con.getBitmap());
            ((ContactListAdapter) value).imageCache.put(
                    ((String) key),
                    con.getBitmap()
            );
        } else {
            image.setImageDrawable(
                    image.getContext().getDrawable(R.drawable.evrizo_theme_photo_frame));
        }
        image.invalidate();
        image.postInvalidate();
    }

    @Override
    public void onError(Throwable e) {
        ImageView image = (ImageView) target;

        if (image.getContext() != null) {
            image.setImageDrawable(image.getContext().getDrawable(R.drawable.evrizo_theme_photo_frame));
        }
    }

    @Override
    public void onComplete() {

    }

    @Override
    public String toString() {
        // Only kind 2 has its own form, and null parts are left out. Example: uri x with no action
        // or mime type gives "NavDeepLinkRequest{ uri=x }".
        if (kind != 2) {
            return super.toString();
        } else {
            StringBuilder sb = new StringBuilder("NavDeepLinkRequest{");
            String action = (String) key;
            String mimeType = (String) target;
            if ((Uri) value != null) {
                sb.append(" uri=").append((Uri) value);
            }
            if (action != null) {
                sb.append(" action=").append(action);
            }
            if (mimeType != null) {
                sb.append(" mimetype=").append(mimeType);
            }
            sb.append(" }");
            return sb.toString();
        }
    }

    public ContactImageObserver(Uri uri, String action, String mimeType) {
        this.kind = 2;
        this.value = uri;
        this.key = action;
        this.target = mimeType;
    }

}
