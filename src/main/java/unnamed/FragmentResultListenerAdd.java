package unnamed;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentResultListener;

import android.net.Uri;

import com.android.volley.Request;
import com.evrizo.mobile.android.presence.FuturePresenceManager;
import com.evrizo.mobile.android.presence.PresenceEvent;
import com.evrizo.mobile.android.presence.PresenceEventParser;
import com.evrizo.mobile.android.rx.services.shortcuts.model.ShortcutDTO;
import com.evrizo.mobile.android.ui.fragments.PresenceFragmentNew;
import com.evrizo.mobile.android.ui.fragments.SchedulePresenceFragment;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Results the presence screen's dialogs send it, by kind: 3 a caller ID was set (caller IDs are read
 * again), 9 a diversion was saved (the diversion row is read again), 10 a new shortcut and 11 an edited one
 * (sent to the back end, then the shortcuts are read again); on the scheduled-presence calendar 7 a new and
 * 14 an edited scheduled presence from its editor (sent to the back end; the month is read again).
 */
public final class FragmentResultListenerAdd implements FragmentResultListener {
    public final Fragment fragment;
    public final int kind;

    public FragmentResultListenerAdd(Fragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
        if (kind == 7 || kind == 14) {
            SchedulePresenceFragment schedule = (SchedulePresenceFragment) fragment;
            PresenceEvent event = result.getParcelable("presenceEvent");
            if (event == null) return;
            Uri uri = FuturePresenceManager.buildEventsUri(schedule.contactId, null, null, kind == 14 ? event.getId() : null, false);
            if (uri == null) return;
            schedule.viewModel.setLoading(true);
            FuturePresenceManager.sendRequest(uri.toString(), kind == 14 ? Request.Method.PUT : Request.Method.POST,
                    PresenceEventParser.toJson(event), schedule.new AddEventListener(event));
            return;
        }
        PresenceFragmentNew presence = (PresenceFragmentNew) fragment;
        if (kind == 3 || kind == 9) {
            if (!result.getBoolean("is_success")) return;
            if (kind == 3 && presence.callerIdController != null) presence.callerIdController.loadCallerIds();
            if (kind == 9) presence.refreshDiversion();
            return;
        }
        ShortcutDTO shortcut = result.getParcelable("shortcut");
        if (shortcut == null) return;
        ShortcutSource source = ShortcutSource.getInstance(presence.requireContext());
        Observable.create(kind == 10 ? new CreateShortcutSource(source, shortcut) : new ShortcutUpdate(source, shortcut))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(saved -> presence.loadShortcuts(), error -> presence.loadShortcuts());
    }
}
