package unnamed;

import androidx.lifecycle.MutableLiveData;

import com.evrizo.engine.sdk.Call;

/** The call the in-call screen shows, handed to whatever shows its state, its caller and its abilities. */
public abstract class CallViewModel {
    public final MutableLiveData<Call> callStateData = new MutableLiveData<>();
    public final MutableLiveData<Call> callInfoData = new MutableLiveData<>();
    public final MutableLiveData<Call> callFlagsData = new MutableLiveData<>();

    public abstract void setCallValue(Call call);
}
