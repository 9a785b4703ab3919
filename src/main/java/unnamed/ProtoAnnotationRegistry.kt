/*
 * Holds, as read-only properties, one value per kind of Kotlin metadata declaration: constructor,
 * class, function, property, enum entry, value parameter, type and type parameter. Each is typed
 * by the ProtoBuf message it applies to and, for most, a List of ProtoBuf.Annotation;
 * propertyArgumentValue instead yields a single ProtoBuf.Annotation.Argument.Value.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf
import kotlin.reflect.jvm.internal.impl.protobuf.GeneratedMessageLite

/**
 * Has no methods, so every property is fixed at construction; being open, it can be subclassed to
 * provide a particular set. Three separate property values are kept.
 */
open class ProtoAnnotationRegistry(
    val registry: kotlin.reflect.jvm.internal.impl.protobuf.d?,
    extension: GeneratedMessageLite.e<*, *>,
    val constructorAnnotation: GeneratedMessageLite.e<ProtoBuf.Constructor, List<ProtoBuf.Annotation>>,
    val classAnnotation: GeneratedMessageLite.e<ProtoBuf.Class, List<ProtoBuf.Annotation>>,
    val functionAnnotation: GeneratedMessageLite.e<ProtoBuf.Function, List<ProtoBuf.Annotation>>,
    val propertyAnnotation: GeneratedMessageLite.e<ProtoBuf.Property, List<ProtoBuf.Annotation>>,
    val secondPropertyAnnotation: GeneratedMessageLite.e<ProtoBuf.Property, List<ProtoBuf.Annotation>>,
    val thirdPropertyAnnotation: GeneratedMessageLite.e<ProtoBuf.Property, List<ProtoBuf.Annotation>>,
    val enumEntryAnnotation: GeneratedMessageLite.e<ProtoBuf.EnumEntry, List<ProtoBuf.Annotation>>,
    val propertyArgumentValue: GeneratedMessageLite.e<ProtoBuf.Property, ProtoBuf.Annotation.Argument.Value>,
    val valueParameterAnnotation: GeneratedMessageLite.e<ProtoBuf.ValueParameter, List<ProtoBuf.Annotation>>,
    val typeAnnotation: GeneratedMessageLite.e<ProtoBuf.Type, List<ProtoBuf.Annotation>>,
    val typeParameterAnnotation: GeneratedMessageLite.e<ProtoBuf.TypeParameter, List<ProtoBuf.Annotation>>
    )
