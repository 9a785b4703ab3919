package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.provider.ContactsContract;
import android.util.Log;

import java.util.ArrayList;

/** Contacts-provider operations collected and applied as one batch. */
public final class BatchOperations {
    public final ContentResolver resolver;
    public final ArrayList<ContentProviderOperation> operations = new ArrayList<>();

    public BatchOperations(ContentResolver resolver) {
        this.resolver = resolver;
    }

    /** Applies the queued operations and empties the queue; a failure is logged. */
    public void execute() {
        if (operations.isEmpty()) {
            return;
        }
        try {
            resolver.applyBatch(ContactsContract.AUTHORITY, operations);
        } catch (Exception e) {
            Logger2.log(Log.ERROR, "BatchOperations", "applyBatch failed: " + e);
        } finally {
            operations.clear();
        }
    }
}
