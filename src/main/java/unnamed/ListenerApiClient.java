/*
 * Registers an ApiListenerStub with Google Play services through a GoogleApi client.
 * registerListener queues a listener call on the API manager's handler and attaches a completion
 * handler to the task created for it. RegisterTask, when executed, clears its registration's
 * registered flag, registers the held listener through the held client and completes the holder's
 * task source with null. ResultCallback completes its task with null or with an exception built
 * from the result's status.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.Status;

public final class ListenerApiClient extends GoogleApi<Api.ApiOptions.c_2> {

    public ListenerApiClient(Context context, Api api, Api.ApiOptions options, GoogleApi.Settings settings) {
        super(context, api, options, settings);
    }

    public final void registerListener(ApiListenerStub listener) {
        String simpleName = ApiListener.class.getSimpleName();

        // The listener key is named by the ApiListener class name; an empty name throws.
        Checks.checkNotEmpty(simpleName, "Listener type must not be empty");

        ListenerHolders.Key listenerKey = new ListenerHolders.Key<>(listener, simpleName);

        ApiManager client = this.i;
        TaskSource source = new TaskSource<>();
        ListenerCall call = new ListenerCall(listenerKey, source);

        final Handler handler = client.handler;
        // The call is sent as a handler message tagged with the manager's current generation and
        // this client, so this method returns before registration takes place and the outcome is
        // seen only through the task.
        handler.sendMessage(handler.obtainMessage(13, new QueuedCall(call, client.generation.get(), this)));

        ApiResultHandler completeListener = new ApiResultHandler();
        PendingTask task = source.task;
        // The completion handler runs on the main executor.
        task.addCompletionListener(MainExecutors.MAIN, completeListener);
    }

    public abstract static class RegistrationBase
            implements ResultCallbackType<ListenerRequest, TaskSource<Boolean>> {

        public boolean registered;
    }

    public static class ResultCallback extends StatusCallback {

        public final TaskSource<Void> taskSource;

        public ResultCallback(TaskSource<Void> taskSource) {
            this.taskSource = taskSource;
        }

        @Override
        public final void onResult(StatusResult result) {
            Status status = result.getStatus();

            boolean success = status.g();

            // A true result of the status check completes the task with null; otherwise it fails
            // with the exception ApiResultHandler builds from the status.
            if (success) {
                taskSource.setResult(null);
            } else {
                taskSource.setException(ApiResultHandler.toException(status));
            }
        }
    }

    public static final class RegisterTask extends ResultCallback {

        public final RegistrationHolder holder;

        public RegisterTask(TaskSource<Void> source, RegistrationHolder holder) {
            super(source);
            this.holder = holder;
        }

        @Override
        public final void execute() {
            RegistrationHolder current = holder;

            ListenerApiClient listenerClient = current.client;
            RegistrationBase what = current.registration;
            ApiListenerStub listener = current.listener;
            ValueHolder source = current.source;

            // The flag is cleared before registering, and the holder's task is completed with null
            // whatever the registration does, since registerListener returns nothing.
            what.registered = false;
            listenerClient.registerListener(listener);
            ((TaskSource) source.value).trySetResult(null);
        }
    }
}
