package unnamed;

import com.google.common.collect.Multimap;

import java.util.Map;
import java.util.Set;

/**
 * Variant of {@code Multimap} whose value and entry views are sets.
 */
public interface SetMultimapView<K, V> extends Multimap<K, V> {
    @Override
    Set<V> get(K key);

    @Override
    Set<Map.Entry<K, V>> entries();
}
