/*
 * On click, collects every regular file directly inside the cache's logs folder, turns each into a
 * content URI through the app's FileProvider and sends them together with ACTION_SEND_MULTIPLE;
 * with no files, nothing happens.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import com.evrizo.mobile.android.evrizo.R;

import java.io.File;
import java.util.ArrayList;

/** Shares the collected log files (cache/logs, written while logging is on) through the system's share sheet. */
public final class ShareLogsClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        Context context = view.getContext();
        File[] files = new File(context.getCacheDir(), "logs").listFiles();
        ArrayList<Uri> uris = new ArrayList<>();
        // listFiles gives null when the folder is missing or unreadable, which ends up as an empty
        // list and no share.
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    uris.add(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file));
                }
            }
        }
        if (uris.isEmpty()) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.debug_logs));
        send.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // Receiving apps can read the content URIs only through this grant.
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(send, context.getString(R.string.debug_logs)));
    }
}
