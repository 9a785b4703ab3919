package unnamed;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;

/** Base of the app's view models that read resources: the application, also as a context. */
public abstract class BaseViewModel extends AndroidViewModel {
    public final Application application;
    public final Context context;

    public BaseViewModel(Application application) {
        super(application);
        this.application = application;
        this.context = application;
    }
}
