/*
 * Declares no members of its own and only extends interface f from Kotlin reflection's descriptors
 * package.
 */
package unnamed;

public interface DescriptorHolder extends kotlin.reflect.jvm.internal.impl.descriptors.f {}
