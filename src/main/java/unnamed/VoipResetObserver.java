package unnamed;

import com.evrizo.mobile.android.rx.services.voip.model.VoipSettingDTO;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/** After VoIP was switched off on the server: the engine signs out. */
public final class VoipResetObserver implements Observer<VoipSettingDTO> {
    public final EngineManager engineManager;

    public VoipResetObserver(EngineManager engineManager) {
        this.engineManager = engineManager;
    }

    @Override
    public final void onSubscribe(Disposable d) {
    }

    @Override
    public final void onNext(VoipSettingDTO setting) {
    }

    @Override
    public final void onError(Throwable e) {
        Logger2.logDebug("VoipSett", "reset failed: " + e);
    }

    @Override
    public final void onComplete() {
        if (engineManager.engine != null && engineManager.engine.isLoggedIn()) {
            engineManager.engine.logout();
        }
    }
}
