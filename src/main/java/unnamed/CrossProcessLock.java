/*
 * One pair of objects serves three unrelated roles, fixed by the constructor used. In the first,
 * createLock holds a cross-process file lock and release frees it. In the second, it observes an
 * event-creation stream, dismissing a progress dialog and, on success, passing the event to the
 * fragment's parent. In the third, then chains a second request onto a task. Each method casts the
 * fields to its own role's types, so calling a method outside the role it was built for throws
 * ClassCastException.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.evrizo.mobile.android.alerts.EvrizoAlertsManager;
import com.evrizo.mobile.android.evrizo.R;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

import org.json.JSONObject;

public final class CrossProcessLock implements RxObserver, TaskContinuation {
    /**
     * Holds the FileChannel, the ProgressDialog or the TaskSource, depending on role. secondary
     * holds the matching FileLock, fragment or request Bundle.
     */
    public final Object primary;
    public final Object secondary;

    public CrossProcessLock(Object obj, Object obj2) {
        this.primary = obj;
        this.secondary = obj2;
    }

    public static CrossProcessLock createLock(Context context) {
        FileChannel fileChannel = null;
        FileLock fileLock = null;
        try {
            // lock() blocks until it gets an exclusive lock on the whole file. Other processes
            // using the same file therefore wait until release.
            File file = new File(context.getFilesDir(), "generatefid.lock");
            fileChannel = new RandomAccessFile(file, "rw").getChannel();
            fileLock = fileChannel.lock();
            return new CrossProcessLock(fileChannel, fileLock);
        } catch (IOException | Error | OverlappingFileLockException e) {
            Log.e("CrossProcessLock", "encountered error while creating and acquiring the lock, ignoring", e);
            if (fileLock != null) {
                try {
                    fileLock.release();
                } catch (IOException unused) {
                }
            }
            if (fileChannel != null) {
                try {
                    fileChannel.close();
                } catch (IOException unused2) {
                }
            }
            return null;
        }
    }

    /**
     * Only valid on an instance from createLock. If release throws, the channel is not closed.
     */
    public void release() {
        try {
            ((FileLock) this.secondary).release();
            ((FileChannel) this.primary).close();
        } catch (IOException e) {
            Log.e("CrossProcessLock", "encountered error while releasing, ignoring", e);
        }
    }

    /**
     * On success, the dialog is dismissed and the bound event is placed under "event_object". The
     * bundle then goes to the parent fragment manager with key "req_code_create_event", followed
     * by the fragment's q call.
     */
    @Override
    public void onComplete() {
        AppLog.log(3, "CreateEventFragment", "createEvent onComplete()");
        ((ProgressDialog) this.primary).dismiss();
        Bundle bundle = new Bundle();
        CreateEventFragment createEventFragment = (CreateEventFragment) this.secondary;
        bundle.putParcelable("event_object", createEventFragment.binding.event);
        createEventFragment.getParentFragmentManager().e0(bundle, "req_code_create_event");
        createEventFragment.q(false, false);
    }

    /**
     * On failure, an alert is shown and the dialog dismissed, but no result bundle is sent.
     */
    @Override
    public void onError(Throwable th) {
        AppLog.log(3, "CreateEventFragment", "createEvent onError()");
        EvrizoAlertsManager.getInstance();
        EvrizoAlertsManager.showAlert(R.string.could_not_create, 1);
        ((ProgressDialog) this.primary).dismiss();
    }

    @Override
    public void onNext(Object obj) {
        // The response is cast but only the call is logged.
        JSONObject response = (JSONObject) obj;
        AppLog.log(3, "CreateEventFragment", "createEvent onNext()");
    }

    @Override
    public void onSubscribe(io.reactivex.rxjava3.disposables.a aVar) {
        AppLog.log(3, "CreateEventFragment", "createEvent onSubscribe()");
    }

    @Override
    public Object then(TaskHandle task) {
        TaskSource taskSource = (TaskSource) this.primary;
        Bundle bundle = (Bundle) this.secondary;
        if (!task.isSuccessful()) {
            return task;
        }
        // A successful result carrying "google.messenger" is followed by a second request.
        Bundle result = (Bundle) task.getResult();
        // Failed tasks, null results and results without the key are all returned unchanged.
        if (result == null || !result.containsKey("google.messenger")) {
            return task;
        }
        // The same bundle is sent again, and the result is processed by RpcContinuation on
        // ExecutorPool.EXECUTOR.
        return taskSource.request(bundle).continueWith(ExecutorPool.EXECUTOR, RpcContinuation.INSTANCE);
    }

    /**
     * The parameter order is the reverse of the field order: the dialog goes to primary and the
     * fragment to secondary.
     */
    public CrossProcessLock(CreateEventFragment createEventFragment, ProgressDialog progressDialog) {
        this.secondary = createEventFragment;
        this.primary = progressDialog;
    }
}
