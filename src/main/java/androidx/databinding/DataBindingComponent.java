package androidx.databinding;

/**
 * The app's data-binding component, which the data-binding build step would generate: it would carry the instance
 * binding adapters of the app's layouts, of which there are none.
 */
public interface DataBindingComponent {
}
