/*
 * Runs one of five unrelated computations picked by id, casting target and argument to the types
 * that case expects, so a mismatched pair throws ClassCastException. The cases remove a
 * participant from a view model, resolve qualifiers for an owner's annotations, join index keys
 * with scope names, build a JvmBuiltInsCustomizer, list the nested classes of a reflected class,
 * and load a property's return type.
 */
package unnamed

import com.evrizo.mobile.android.ui.chat.viewmodel.AddParticipantsViewModel
import java.util.Objects
import kotlin.reflect.jvm.internal.KClassImpl
import kotlin.reflect.jvm.internal.e0
import kotlin.reflect.jvm.internal.z
import kotlin.reflect.jvm.internal.impl.builtins.jvm.JvmBuiltIns
import kotlin.reflect.jvm.internal.impl.builtins.jvm.JvmBuiltInsCustomizer
import kotlin.reflect.jvm.internal.impl.load.java.AbstractAnnotationTypeQualifierResolver
import kotlin.reflect.jvm.internal.impl.storage.LockBasedStorageManager

// Bundles several small suppliers; id selects the one that invoke() runs
class ReflectionSupplier(val id: Int, val target: Any?, val argument: Any?) : ClickAction {
    override fun invoke(): Any? {
        when (id) {
            // hasSelection is cleared only once the list becomes empty: removing the single
            // participant of a one-item list leaves it empty and sets hasSelection to false.
            0 -> {
                val vm = target as AddParticipantsViewModel
                val participant = argument as ParticipantInfo

                with(vm) {
                    participants.remove(participant)
                    if (participants.isEmpty()) hasSelection = false
                }

                return Unit
            }

            1 -> {
                val resolverContext = target as ResolverContext
                val annotations = (argument as AnnotatedOwner).getAnnotations()
                return AbstractAnnotationTypeQualifierResolver.b(
                    resolverContext.components.qualifierResolver,
                    resolverContext.defaultQualifiers.value,
                    annotations
                )
            }

            2 -> {
                val entries = target as IndexedScope.Entries
                val scope = argument as IndexedScope
                return SetOps.union(entries.index.keys, scope.names() as Iterable<*>)
            }

            3 -> {
                val builtIns = target as JvmBuiltIns
                val storageManager = argument as LockBasedStorageManager
                // requireNonNull makes a null from builtIns.l() fail here with
                // NullPointerException instead of inside the customizer.
                return JvmBuiltInsCustomizer(
                    Objects.requireNonNull(builtIns.l()),
                    storageManager,
                    BuiltInsCallback(builtIns, 4)
                )
            }

            4 -> {
                val classData = target as KClassImpl<*>.a
                val jClass = (argument as KClassImpl<*>).b

                val header = classData.b()
                val result: ArrayList<Any>

                // With a header, each listed child name is resolved through the class loader, and
                // children that cannot be found or mapped are skipped; for example, names "A" and
                // "B" where only A loads give a one-element list. Without a header, every declared
                // Java class is added.
                if (header != null) {
                    val parentName = ReflectionUtils.parseName(header.name)
                    val classLoader = ClassLoaders.of(jClass)

                    val childNames = header.childNames
                    result = ArrayList()

                    for (childName in childNames) {
                        val childClass = ClassLookup.find(classLoader, parentName.child(SimpleNames.of(childName)), 0)
                        val kClass = if (childClass != null) {
                            KotlinClasses.factory.classOf(childClass)
                        } else {
                            null
                        }

                        if (kClass != null) {
                            result.add(kClass)
                        }
                    }
                } else {
                    val declaredClasses = jClass.declaredClasses
                    result = ArrayList()

                    for (javaClass in declaredClasses) {
                        result.add(KotlinClasses.factory.classOf(javaClass))
                    }
                }

                return result
            }

            else -> {
                // Handles every id other than 0 through 4, negative values included, loading the
                // return type with the class loader of the container's backing class.
                val property = target as e0
                val container: ClassBackedContainer = argument as z
                val returnType = property.t.returnType
                val classLoader = container.backingClass().classLoader

                return ReflectionUtils.loadType(returnType, classLoader, property.C(), PropertyCallback(property, 5))
            }
        }
    }

}
