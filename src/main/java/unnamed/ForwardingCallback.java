/*
 * Adapts one stored delegate to many callback interfaces: each method casts delegate to the type
 * its interface needs and forwards to it. tag, fixed at construction, picks the behavior in map,
 * onResult and onComplete, and the other methods ignore it. An instance only works through the
 * interface that matches its delegate, since any other call fails on the cast. The JSON listener
 * pushes a value into an Rx emitter and then ends the stream.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import androidx.compose.ui.graphics.colorspace.Rgb;

import com.android.volley.Response;
import com.evrizo.mobile.android.rx.services.shortcuts.model.ShortcutDTO;
import com.evrizo.mobile.android.ui.fragments.MenuTabFragment;
import com.evrizo.mobile.android.ui.navigation.viewmodel.MenuTabViewModel;

import io.reactivex.rxjava3.internal.observers.LambdaObserver;
import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate;

import java.util.concurrent.ScheduledFuture;

import org.apache.commons.io.function.IOBooleanSupplier;
import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOSpliterator;
import org.apache.commons.io.input.UncheckedFilterReader;
import org.json.JSONObject;
import org.gallarel.android.sdk.internal.crypto.store.RustCryptoStore;
import org.gallarel.android.sdk.internal.crypto.store.db.model.MyDeviceLastSeenInfoEntity;
import org.gallarel.android.sdk.internal.database.model.LocalRoomSummaryEntity;
import org.gallarel.android.sdk.internal.database.model.TimelineEventEntity;
import org.gallarel.android.sdk.internal.session.room.poll.DefaultPollHistoryService;
import org.gallarel.android.sdk.internal.session.room.summary.RoomSummaryDataSource;
import org.gallarel.android.sdk.internal.session.sync.SyncResponseHandler;

public final class ForwardingCallback
        implements EntityMapper, FragmentResultHost.InsetsListener, Response.Listener, ViewAnimationHandler, io.realm.o.a, IOBooleanSupplier, IOFunction, DoubleMapping {

    /**
     * Picks the case in map (1, 6, else), onResult (0, else) and onComplete (11, else); any other
     * value falls through to the default branch.
     */
    public final int tag;
    public final Object delegate;


    @Override
    public void g(io.realm.o realm) {
        SyncResponseHandler.a(((SyncResponseHandler) delegate), realm);
    }

    @Override
    public Object map(Object input) {
        switch (tag) {
            case 1: {
                return DefaultPollHistoryService.b(((DefaultPollHistoryService) delegate), (TimelineEventEntity) input);
            }
            case 6:
                return RoomSummaryDataSource.n((RoomSummaryDataSource) delegate, (LocalRoomSummaryEntity) input);
            default: {
                // Every tag other than 1 and 6 lands here, so for those tags the delegate must be
                // a RustCryptoStore.
                return RustCryptoStore.f((RustCryptoStore) delegate, (MyDeviceLastSeenInfoEntity) input);
            }
        }
    }


    @Override
    public Object apply(Object consumer) {
        // The boolean returned by tryAdvance is boxed and returned as the function's result.
        return ((IOSpliterator) delegate).tryAdvance(((IOConsumer) consumer));
    }


    @Override
    public void onResult(Bundle bundle, String requestKey) {
        switch (tag) {
            case 0: {
                CallDiversionFragment2 fragment = (CallDiversionFragment2) delegate;
                // Only the refresh request key triggers a refresh for this tag; other keys are
                // ignored.
                if (requestKey.equals("refresh_view_request_key")) {
                    fragment.refreshView();
                }
                return;
            }
            default: {
                MenuTabFragment fragment = (MenuTabFragment) delegate;
                // If the bundle has no shortcut under "shortcut", nothing is started.
                ShortcutDTO shortcutDTO = n70.a(bundle, "shortcut", ShortcutDTO.class);
                if (shortcutDTO != null) {
                    MenuTabViewModel model = fragment.getViewModel();
                    ShortcutService service = ShortcutService.getInstance(model.context);
                    ShortcutRequestSource source = new ShortcutRequestSource(service, shortcutDTO);
                    // Builds a stream from a ShortcutRequestSource using the main-thread
                    // scheduler, passing an empty consumer, a ShortcutFailureConsumer and
                    // ModelActions(model, 9), and registers the resulting observer with the
                    // model's disposables.
                    LambdaObserver observer = new ObservableCreate<>(source).h(j16.b_3).c(UiSchedulers.mainThread())
                            .f(RxFunctionHelpers.EMPTY_CONSUMER, new ShortcutFailureConsumer(model), new ModelActions(model, 9));
                    model.disposables.b(observer);
                }
                return;
            }
        }
    }

    @Override
    public double evaluate(double input) {
        double d = ((Rgb) delegate).k.evaluate(input);
        // The value from the Rgb's function is passed through RangeMath.clamp with two bounds
        // taken from the same Rgb.
        return RangeMath.clamp(d, ((Rgb) delegate).e, ((Rgb) delegate).f);
    }

    @Override
    public void onComplete(CompletedTask task) {
            int i = tag;
            switch (i) {
                case 11:
                    // Tag 11 treats the delegate as an Intent; every other tag treats it as a
                    // ScheduledFuture and cancels it with false, so a run already in progress is
                    // not interrupted.
                    WakefulIntents.complete((Intent) this.delegate);
                    return;
                default: {
                    ((ScheduledFuture) this.delegate).cancel(false);
                }
            }
    }

    @Override
    public void onResponse(Object response) {
        try {
            RxEmitter emitter = (RxObservableEmitter) delegate;
            JSONObject jSONObject = (JSONObject) response;
            // A null response, or one without "diversion-number", emits nothing but still
            // completes the stream, so subscribers get an empty result instead of waiting.
            if (jSONObject != null && jSONObject.has("diversion-number")) {
                emitter.onNext(jSONObject.getString("diversion-number"));
            }
            emitter.onComplete();
        } catch (Throwable thrown) {
            // getString can throw the checked JSONException, and sneakyThrow rethrows it as is
            // instead of wrapping it.
            throw sneakyThrow(thrown);
        }
    }


    @Override
    public boolean getAsBoolean() {
        return UncheckedFilterReader.i(((UncheckedFilterReader) delegate));
    }

    public ForwardingCallback(Object obj, int i) {
        this.tag = i;
        this.delegate = obj;
    }

    // Rethrows checked exceptions (such as JSON parsing errors) unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because T is erased, the cast does nothing at run time and the original Throwable
        // propagates; the RuntimeException return type only lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
