/*
 * On each Realm change, maps every item in the current results through the live data's mapper into
 * a new list and posts it as an unmodifiable snapshot.
 */
package unnamed;

import io.realm.internal.OsResults;

import java.util.ArrayList;
import java.util.Collections;

public final class RealmResultsListener implements MonarchyInstance.QueryListener {
    public final ResultsLiveData liveData;
    public final RealmResultsSource results;

    public RealmResultsListener(ResultsLiveData liveData, RealmResultsSource results) {
        this.liveData = liveData;
        this.results = results;
    }

    @Override
    public final void onChange(io.realm.o realm) {
        RealmResultsBase source = this.results;
        // Sizing from source.size() keeps the list from regrowing while it is filled.
        ArrayList arrayList = new ArrayList<>(source.size());
        OsResults.a it = source.new ResultsIterator();
        while (it.hasNext()) {
            RealmItem item = (RealmItem) it.next();
            arrayList.add(this.liveData.mapper.map(item));
        }
        // postValue can be called from any thread. If a newer value is posted before delivery, it
        // replaces this one.
        this.liveData.postValue(Collections.unmodifiableList(arrayList));
    }
}
