package unnamed;

import java.util.Map;
import java.util.Set;

/**
 * Variant of {@code sl4} whose value and entry views are sets.
 */
public interface SetMultimapView<K, V> extends sl4<K, V> {
    @Override
    Set<V> get(K key);

    @Override
    Set<Map.Entry<K, V>> entries();
}
