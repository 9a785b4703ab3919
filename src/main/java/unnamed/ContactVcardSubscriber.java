/*
 * Serves several unrelated callback roles through two untyped fields, and each method casts them
 * to what its role needs. getItems and isEnabled merge a selected item's entries with a wrapped
 * list source. subscribe builds a vCard from a local contact and emits it. onComplete(Task)
 * removes a task from its tracker. onNext sets a contact image as a notification's large icon.
 * Each role works only on an instance made by the constructor that stores the matching types.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.graphics.drawable.IconCompat;

import com.evrizo.mobile.android.AppEvents;
import com.evrizo.mobile.android.contacts.LocalContact;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactInfoWithImage;
import com.evrizo.mobile.android.rx.services.contacts.model.VcardDTO;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.Collection;
import java.util.List;
import java.util.Objects;

import kotlin.collections.CollectionsKt;

public final class ContactVcardSubscriber implements ObservableSource, StreamObserver, ListSource, CompletionListener {
   public final Object primary;
   public final Object secondary;

   public ContactVcardSubscriber(TaskTracker tracker, TrackedTask task) {
      this.secondary = task;
      // The tracker must be non-null, and the task is stored before this check.
      Objects.requireNonNull(tracker);
      this.primary = tracker;
   }

   @Override
   public List getItems(Integer index) {
      // The wrapped source is always asked with a null index. The given index is passed only to
      // the entries built for the selection.
      List<ListEntry> entries = ((ListSource)this.secondary).getItems((Integer)null);
      IndexedItems items = (IndexedItems)this.primary;
      int selected = items.selectedIndex;
      // No selection: only the entries of the wrapped source
      if (selected < 0) {
         return entries;
      }
      // The selected item's entries come first, followed by the wrapped source's entries.
      return CollectionsKt.plus((Collection)ListEntries.build(items, index, selected, items.itemAt(items.items, selected)), (Iterable)entries);
   }

   @Override
   public boolean isEnabled() {
      return ((ListSource)this.secondary).isEnabled();
   }

   @Override
   public void subscribe(ObservableEmitter emitter) {
      // The same string serves as the contact id and, once parsed, as the contact URI.
      String contactId = (String)this.secondary;
      Uri uri = Uri.parse(contactId);
      LocalContact contact = new LocalContact((Context)this.primary, contactId, uri);
      VcardDTO dto = new VcardDTO();
      dto.createFromLocalContact(contact);
      // Exactly one DTO is emitted, and then the stream completes.
      emitter.onNext(dto);
      emitter.onComplete();
   }

   @Override
   public void onComplete(Task task) {
      ((TaskTracker)this.primary).pending.remove((TrackedTask)this.secondary);
   }

   @Override
   public void onError(Throwable error) {
      // Errors are only null-checked and are otherwise dropped.
      error.getClass();
   }

   @Override
   public void onNext(Object value) {
      ContactInfoWithImage info = (ContactInfoWithImage)value;
      NotificationBuilder builder = (NotificationBuilder)this.primary;
      info.getClass();
      // Image values of -1 and 0 leave the notification untouched.
      if (info.getContactInfo().getImage() != -1 && info.getContactInfo().getImage() != 0) {
         Bitmap bitmap = UiUtils.cropToCircle(info.getImageData());
         IconCompat icon;
         // When cropping fails the large icon is cleared, yet the notification is still posted and
         // the null bitmap is still cached.
         if (bitmap == null) {
            icon = null;
         } else {
            icon = IconCompat.a(bitmap);
         }

         builder.largeIcon = icon;
         // Posting under the same id replaces the earlier notification posted with that id.
         AppEvents.notificationManager.notify(123882, builder.build());
         AppEvents events = AppEvents.INSTANCE;
         String contactId = (String)this.secondary;
         events.getClass();
         AppEvents.cacheContactImage(contactId, bitmap);
      }

   }

   @Override
   public void onSubscribe(Disposable disposable) {
      disposable.getClass();
   }

   /**
    * This is the generic constructor for roles whose two values fit none of the typed
    * constructors.
    */
   public ContactVcardSubscriber(Object secondary, Object primary) {
      this.secondary = secondary;
      this.primary = primary;
   }

   public ContactVcardSubscriber(NotificationBuilder builder, String contactId) {
      this.primary = builder;
      this.secondary = contactId;
   }

   @Override
   public void onComplete() {
   }
}
