/*
 * Adapts one stored object to many callback interfaces: each method casts mArg to the type its
 * callback needs and passes its arguments on to a helper or method of that object. An instance
 * therefore serves only the callbacks that match the type it was built with, and calling any other
 * method fails with a ClassCastException at the cast. No state besides mArg is kept, and the calls
 * need no order.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.core.view.WindowInsetsCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.search.SearchView;
import com.evrizo.mobile.android.rx.services.shortcuts.model.ShortcutDTO;
import com.evrizo.mobile.android.ui.fragments.PresenceFragmentNew;

import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate;

import java.io.File;
import java.util.Comparator;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.function.IOLongSupplier;
import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.function.IOTriFunction;
import org.apache.commons.io.input.UncheckedFilterInputStream;
import org.apache.commons.io.input.UncheckedFilterReader;
import org.dmfs.jems2.BiFunction;
import org.dmfs.jems2.Function;
import org.dmfs.jems2.Optional;
import org.dmfs.jems2.single.Digest;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.NodeFilter;
import org.gallarel.android.sdk.internal.database.model.RoomSummaryEntity;
import org.gallarel.android.sdk.internal.session.room.summary.RoomSummaryDataSource;

/**
 * Forwards each implemented callback to the single object it was created with.
 */
public final class ArgBoundAdapter implements Function, Response.ErrorListener, NodeFilter, IOLongSupplier, BiFunction, ResultListener, lj4.j, JsonObjectParser, IOTriFunction, IOSupplier, Callbacks.Task {

    public final Object mArg;

    public ArgBoundAdapter(Object arg) {
        mArg = arg;
    }

    @Override
    public Object apply(Object buffer, Object offset, Object length) {
        // The boxed offset and length are cast to Integer and unboxed for the helper, so a null or
        // non-Integer argument fails before the stream is touched.
        return UncheckedFilterInputStream.i((UncheckedFilterInputStream) mArg, (byte[]) buffer, (Integer) offset, (Integer) length);
    }

    @Override
    public Object execute() {
        return ((ResultSource) mArg).load();
    }

    @Override
    public Object get() {
        return UncheckedFilterReader.Builder.b( (UncheckedFilterReader.Builder) mArg);
    }

    @Override
    public long getAsLong() {
        return FileUtils.i( (File) mArg);
    }

    @Override
    public FilterResult head(Node node, int depth) {
        return Element.a( (AtomicBoolean) mArg, node, depth);
    }

    /**
     * The insets go to SearchView.e and are then returned as the same object, so this listener
     * passes them on unchanged.
     */
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        SearchView.e((SearchView) mArg, insets);
        return insets;
    }

    @Override
    public void onResultReceived(Bundle result, String requestListener) {
        PresenceFragmentNew fragment = (PresenceFragmentNew) mArg;
        // Only results under this key are handled and all others are ignored; a null key throws
        // from equals. The shortcut read from the bundle goes into a ShortcutUpdate together with
        // the activity's ShortcutSource. That update is wrapped in an observable and subscribed
        // with a FragmentObserver for this fragment.
        if (requestListener.equals("update_shortcut_req_key")) {
            final ShortcutDTO shortcutDTO = result.getParcelable("shortcut");
            ShortcutSource source = ShortcutSource.getInstance(fragment.getActivity());
            new ObservableCreate<>(new ShortcutUpdate(source, shortcutDTO))
                .h(j16.b_3)
                .c(zh.a())
                .a(new FragmentObserver(fragment, 4));
        }
    }

    @Override
    public Object map(Object entity) {
        return RoomSummaryDataSource.b( (RoomSummaryDataSource) mArg, (RoomSummaryEntity) entity);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        dw4 emitter = (dw4) mArg;
        // A null error is dropped without signalling the emitter; any other error is handed over
        // through tryOnError.
        if (error != null) {
            emitter.tryOnError(error);
        }
    }

    @Override
    public Object value(Object first, Object second) {
        // Compares the two Optionals with the stored Comparator and returns the int boxed, for
        // example a negative number when first sorts before second.
        return ((Comparator) mArg).compare((Optional) first, (Optional) second);
    }

    @Override
    public Object value(Object input) {
        return Digest.a( (CharSequence) input, (String) mArg);
    }
}
