/*
 * Runs one of two deferred tasks chosen by kind. Kind 0 waits for a work result, then under the
 * owner's lock reports it to each execution listener; any other kind hands a video buffer and
 * frame to VideoFileRenderer.d.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.webrtc.VideoFileRenderer;
import org.webrtc.VideoFrame;

public final class WrappedTask implements Runnable
{
    public final int kind;
    public final Object target;
    public final Object firstArg;
    public final Object secondArg;

    public WrappedTask(Object target, int kind, Object firstArg, Object secondArg) {
        this.kind = kind;
        this.target = target;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
            {
                final androidx.work.impl.a owner = (androidx.work.impl.a)this.target;
                final FutureHolder result = (FutureHolder)this.firstArg;
                final androidx.work.impl.e workerWrapper = (androidx.work.impl.e)this.secondArg;
                // Stays true if waiting on the future is interrupted or the future fails, so those
                // cases report reschedule as true.
                boolean reschedule = true;
                try {
                    reschedule = (Boolean)result.future.get();
                }
                catch (InterruptedException | ExecutionException ex) {}
                synchronized (owner.k) {
                    final WorkId workId = WorkIdMapper.toWorkId(workerWrapper.a_4);
                    final String id = workId.id;
                    // Compared by identity: b(id) runs only if c(id) returns this exact wrapper
                    // object.
                    if (owner.c(id) == workerWrapper) {
                        owner.b(id);
                    }
                    WorkLogger.get().debug(androidx.work.impl.a.l, androidx.work.impl.a.class.getSimpleName() + " " + id + " executed; reschedule = " + reschedule);
                    // Listeners are called while the lock on owner.k is still held.
                    for (ExecutionListener listener : (ArrayList<ExecutionListener>)owner.j) {
                        listener.onExecuted(workId, reschedule);
                    }
                }
                return;
            }
            default:
            {
                VideoFileRenderer.d((VideoFileRenderer)this.target, (VideoFrame.I420Buffer)this.firstArg, (VideoFrame)this.secondArg);
                return;
            }
        }
    }
}
