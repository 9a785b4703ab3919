/*
 * Indexes phone number metadata by a key chosen by the caller: each addMetadata call extracts a
 * key and stores the metadata under it in a concurrent map, and a later entry with the same key
 * replaces the earlier one.
 */
package unnamed;

import com.google.i18n.phonenumbers.Phonemetadata.PhoneMetadata;

import java.util.concurrent.ConcurrentHashMap;

public final class MetadataCache<T> implements MetadataConsumer {
	public final ConcurrentHashMap cache = new ConcurrentHashMap();
	public final KeyExtractor<T> keyExtractor;

	public interface KeyExtractor<T> {
		T extractKey(PhoneMetadata source);
	}

	public MetadataCache(KeyExtractor<T> keyExtractor) {
		this.keyExtractor = keyExtractor;
	}

	public void addMetadata(PhoneMetadata source) {
		T key = keyExtractor.extractKey(source);
		cache.put(key, source);
	}
}
