/*
 * Describes a serializable type from a finished DescriptorBuilder. At construction it copies the
 * builder's element names, descriptors, annotations and optionality into arrays, so index lookups
 * are plain array reads. Name lookups go through elementIndices. Two descriptors are equal when
 * their serial name, type parameters, element count and each element's serial name and kind match.
 */
package unnamed

class GeneratedSerialDescriptor(
    override val serialName: String,
    override val kind: SerialKindSpec,
    override val elementsCount: Int,
    typeParameters: List<SerialTypeDescriptor>,
    builder: DescriptorBuilder
) : SerialTypeDescriptor, NameCache {

    override val annotations: List<Annotation> = builder.annotations

    /**
     * Held as a set, so serialNames contains each element name once.
     */
    val uniqueElementNames: HashSet<String> = builder.elementNames.toHashSet()
    val elementNames: Array<String> = builder.elementNames.toTypedArray()
    val elementDescriptors: Array<SerialTypeDescriptor> = ArrayHelpers.compactArray(builder.elementDescriptors)
    val elementAnnotations: Array<List<Annotation>> = builder.elementAnnotations.toTypedArray()
    val isElementOptional: BooleanArray = builder.elementOptionality.toBooleanArray()
    /**
     * With duplicate names, toMap keeps the last index: names [a, b, a] map a to 2.
     */
    val elementIndices: Map<String, Int> = elementNames.withIndex().map { it.value to it.index }.toMap()
    val typeParameterDescriptors: Array<SerialTypeDescriptor> = ArrayHelpers.compactArray(typeParameters)
    /**
     * Computed at most once, on the first hashCode call, by IndexedInitializer.
     */
    val hashCodeValue = lazy(IndexedInitializer(this, 12))

    /**
     * An index outside 0 until the element count throws ArrayIndexOutOfBoundsException, as do the
     * other index accessors.
     */
    override fun isOptionalAt(index: Int): Boolean {
        return isElementOptional[index]
    }

    override fun elementDescriptor(index: Int) = elementDescriptors[index]

    // -3 marks a name that is not an element of this descriptor
    override fun elementIndex(name: String) = elementIndices[name] ?: -3

    override val serialNames: Set<String> get() = uniqueElementNames
    override fun elementAnnotationsAt(index: Int) = elementAnnotations[index]

    override fun elementName(index: Int) = elementNames[index]

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is GeneratedSerialDescriptor &&
            serialName == other.serialName &&
            typeParameterDescriptors.contentEquals(other.typeParameterDescriptors) &&
            elementsCount == other.elementsCount &&
            (0 until elementsCount).all {
                // Elements are compared only by serial name and kind, not by their own elements.
                elementDescriptors[it].serialName == other.elementDescriptor(it).serialName &&
                elementDescriptors[it].kind == other.elementDescriptor(it).kind
            }
    }

    override fun hashCode() = (hashCodeValue.value as Number).toInt()

    override fun toString(): String = DescriptorPrinter.describe(this)
}
