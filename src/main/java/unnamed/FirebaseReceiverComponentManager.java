/*
 * Builds the dependency component for a Firebase message receiver from the application's
 * component, and caches it. On the first call it checks that the application implements
 * ComponentManager, looks up the receiver entry point on it and wraps that entry point's app
 * component. Later calls return the cached instance.
 */
package unnamed;

import android.app.Application;

import com.evrizo.mobile.android.firebase.Hilt_FirebaseMessageReceiver;

public final class FirebaseReceiverComponentManager implements ComponentManager<Object> {
    public ReceiverComponent component;
    public final Hilt_FirebaseMessageReceiver receiver;

    public FirebaseReceiverComponentManager(Hilt_FirebaseMessageReceiver hiltFirebaseMessageReceiver) {
        this.receiver = hiltFirebaseMessageReceiver;
    }

    @Override
    public final Object generatedComponent() {
        // Built only on the first request. The receiver must already have an application, because
        // the application's class is read before the check.
        if (component == null) {
            Application application = receiver.getApplication();
            boolean attached = application instanceof ComponentManager;
            Object applicationClass = application.getClass();
            // Fails with the application's class in the message when it is not a ComponentManager;
            // the entry point lookup on the next line depends on this.
            Checks.checkState(attached, "Hilt service must be attached to an @HiltAndroidApp Application. Found: %s", new Object[] {applicationClass});
            ComponentHolder componentBuilder = ((ReceiverEntryPoint) EntryPointLookup.get(application, ReceiverEntryPoint.class)).getComponent();
            AppComponent componentDependencies = (AppComponent) componentBuilder.appComponent;
            component = new ReceiverComponent(componentDependencies);
        }
        return component;
    }

    public interface ReceiverEntryPoint {
        ComponentHolder getComponent();
    }
}
