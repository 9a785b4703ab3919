/*
 * Exposes the values of a TrieMapBuilder as a mutable collection. Size, clear and contains
 * delegate to the map, add is unsupported, and each iterator gets a fresh eight-level
 * ValueNodeIterator path.
 */
package unnamed

class MapValuesCollection<K, V>(
    val map: TrieMapBuilder<K, V>
) : MutableCollectionBase<V>() {
    override val size: Int get() = map.size
    override fun clear() = map.clear()
    override fun add(element: V): Boolean = throw UnsupportedOperationException()
    override fun contains(element: V): Boolean = map.containsValue(element)
    override fun iterator(): MutableIterator<V> {
        val path = Array<TrieNodeIterator<K, V, V>>(8) { ValueNodeIterator<K, V>() }
        return MapValuesIterator(map, path)
    }
}
