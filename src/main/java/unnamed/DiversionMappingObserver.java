/*
 * Handles the current diversion mappings during a confirmed delete. It drops the mapping of the
 * activity being deleted, then saves the shortened set through DiversionRepository by running
 * DiversionMappingUpdater on an I/O thread. The save result goes to a DiversionsRefreshObserver
 * for the fragment on the main thread. Both the activity and the fragment come from the
 * ConfirmDeleteListener given at construction. A failure of the incoming stream only turns the
 * fragment's loading state off.
 */
package unnamed;

import android.text.TextUtils;

import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.rx.services.activitydiversionmapping.model.DiversionMapping;
import com.evrizo.mobile.android.rx.services.activitydiversionmapping.model.DiversionMappings;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Iterator;

public final class DiversionMappingObserver implements AvatarObserver {
    public final ConfirmDeleteListener listener;

    public DiversionMappingObserver(ConfirmDeleteListener confirmDeleteListener) {
        this.listener = confirmDeleteListener;
    }

    @Override
    public final void onComplete() {
    }

    @Override
    public final void onError(Throwable th) {
        this.listener.fragment.setLoading(false);
    }

    @Override
    public final void onNext(Object obj) {
        DiversionMappings diversionMappings = (DiversionMappings) obj;
        // Only the first mapping with the item's activity id is removed, and the loop ends right
        // after removing it, so the iterator is never advanced over the changed list. If nothing
        // matches, the unchanged set is still saved below.
        if (!diversionMappings.diversionMappingList.isEmpty()) {
            Iterator it = diversionMappings.diversionMappingList.iterator();
            while (true) {
                if (it.hasNext()) {
                    DiversionMapping diversionMapping = (DiversionMapping) it.next();
                    if (TextUtils.equals(diversionMapping.activityId, this.listener.item.getId())) {
                        diversionMappings.diversionMappingList.remove(diversionMapping);
                        break;
                    }
                } else {
                    break;
                }
            }
        }
        ConfirmDeleteListener confirmDeleteListener = this.listener;
        DiversionsFragment diversionsFragment = confirmDeleteListener.fragment;
        EvrizoApplication application = EvrizoApplication.instance;
        DiversionRepository instance = DiversionRepository.getInstance(EvrizoApplication.AppHelper.getInstance());
        new ObservableCreate(new DiversionMappingUpdater(instance, diversionMappings)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DiversionsRefreshObserver(diversionsFragment));
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
    }
}
