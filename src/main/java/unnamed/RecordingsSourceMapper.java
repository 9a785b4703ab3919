package unnamed;

import com.evrizo.mobile.android.rx.services.calls.model.CallRecordingDTO;
import com.evrizo.mobile.android.rx.services.calls.model.CallRecordingsDTO;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.ObservableTransformer;

import java.util.ArrayList;
import java.util.List;

/** Turns a loaded recordings reply into a new list (a reply without recordings gives an empty one), kept in the data holder. */
public final class RecordingsSourceMapper implements ObservableTransformer<CallRecordingsDTO, List<CallRecordingDTO>> {
    public final RecordingsDataHolder dataHolder;

    public RecordingsSourceMapper(RecordingsDataHolder dataHolder) {
        this.dataHolder = dataHolder;
    }

    @Override
    public ObservableSource<List<CallRecordingDTO>> apply(Observable<CallRecordingsDTO> upstream) {
        return upstream.map(reply -> {
            List<CallRecordingDTO> recordings = reply.getCallRecordings();
            dataHolder.recordings = recordings != null ? new ArrayList<>(recordings) : new ArrayList<>();
            return dataHolder.recordings;
        });
    }
}
