/*
 * Describes the module that owns error declarations. It is named from ErrorEntity.ERROR_MODULE's
 * debug text, is its own original, has no container or annotations, and answers every query with
 * nothing or null. Its built-ins are created on first access by ErrorBuiltInsInitializer and then
 * cached.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.types.error.ErrorEntity

object ErrorModuleDescriptor : ModuleNode {

    override val name: DeclarationName = DeclarationName.special(ErrorEntity.ERROR_MODULE.debugText)

    val emptyList: List<ModuleNode> = emptyList()

    val builtInsLazy = lazy(ErrorBuiltInsInitializer.INSTANCE)

    override val annotations: AnnotationSet
        get() = AnnotationSet.EMPTY

    override fun original(): DeclarationNode = this

    override fun containingDeclaration(): DeclarationNode? = null

    override val builtIns: BuiltInTypes
        get() = builtInsLazy.value as BuiltInTypes

    /**
     * Package views are never served from this module; any call fails.
     */
    override fun waitUntil(fqName: QualifiedName): PackageView {
        throw IllegalStateException("Should not be called!")
    }

    override fun getSubPackagesOf(fqName: QualifiedName, nameFilter: (DeclarationName) -> Boolean): Collection<QualifiedName> = emptyList()

    override fun <R, D> accept(visitor: DeclarationVisitor<R, D>, data: D): R? = null

    override fun <T> getCapability(capability: ModuleCapability): T? = null

    override fun shouldSeeInternalsOf(module: ModuleNode) = false

    override fun expectedByModules() = emptyList

}
