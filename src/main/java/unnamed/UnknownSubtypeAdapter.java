/*
 * Serves as the fallback Moshi adapter for polymorphic values outside the registered subtypes:
 * reading skips the JSON value and yields null, while writing fails with a message listing the
 * factory's known labels.
 */
package unnamed;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;

public final class UnknownSubtypeAdapter extends JsonAdapter<Object> {
    public final SubtypeAdapterFactory owner;

    public UnknownSubtypeAdapter(SubtypeAdapterFactory factory) {
        super();
        this.owner = factory;
    }

    @Override
    public final Object fromJson(JsonReader jsonReader) throws IOException {
        jsonReader.skipValue();
        return null;
    }

    @Override
    public final void toJson(JsonWriter jsonWriterWrapper, Object obj) throws IOException {
        // A null value throws NullPointerException from obj.getClass() before the message is
        // built.
        throw new IllegalArgumentException("Expected one of " + this.owner.subtypeLabels + " but found " + obj + ", a " + obj.getClass() + ". Register this subtype.");
    }
}
