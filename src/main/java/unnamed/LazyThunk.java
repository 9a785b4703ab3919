/*
 * Runs one of three deferred computations chosen by kind, using the two stored arguments cast to
 * the types that branch expects. Kind 0 looks up a built-in class in the resolver's module and
 * returns its default type; kind 1 builds a new JavaClassNode for the same Java class under a
 * fresh context; any other kind derives the underlying type of a reflected class from its
 * metadata. Arguments of the wrong type for a kind fail with ClassCastException at the casts.
 */
package unnamed;

import kotlin.Lazy;
import kotlin.reflect.jvm.internal.KClassImpl;
import kotlin.reflect.jvm.internal.impl.km.Attributes;

public final class LazyThunk implements ClickAction
{
    public final Object firstArg;
    public final Object secondArg;
    /**
     * Selects the branch taken in invoke; set once at construction.
     */
    public final int kind;

    public LazyThunk(int kind, Object firstArg, Object secondArg) {
        this.kind = kind;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
            {
                final ResolverContext context = (ResolverContext)this.firstArg;
                final BuiltInClassRef classRef = (BuiltInClassRef)this.secondArg;
                return context.components.module.getBuiltIns().getBuiltInClass(classRef.fqName).getDefaultType();
            }
            case 1:
            {
                final JavaClassNode original = (JavaClassNode)this.firstArg;
                final ClassNode supertypeClass = (ClassNode)this.secondArg;
                // Reads every component of the original's context so the new node gets its own
                // ResolverComponents object holding the same component references.
                final ResolverContext context = original.context;
                final ResolverComponents components = context.components;
                final ResolverStorage storage = components.storage;
                final ClassFinder classFinder = components.classFinder;
                final BinaryClassFinder binaryClassFinder = components.binaryClassFinder;
                final DescriptorDeserializer descriptorDeserializer = components.descriptorDeserializer;
                final SignaturePropagation signaturePropagation = components.signaturePropagation;
                final ResolveErrorReporter errorReporter = components.errorReporter;
                final PropertyInitializerEvaluator propertyInitializerEvaluator = components.propertyInitializerEvaluator;
                final SamResolver samResolver = components.samResolver;
                final ElementSourceFactory sourceElementFactory = components.sourceElementFactory;
                final ModuleClassLookup moduleClassLookup = components.moduleClassLookup;
                final PackagePartLookup packagePartLookup = components.packagePartLookup;
                final SupertypeLoopCheck supertypeLoopCheck = components.supertypeLoopCheck;
                final LookupRecorder lookupRecorder = components.lookupRecorder;
                final ResolvedModule module = components.module;
                final ReflectionTypeProvider reflectionTypes = components.reflectionTypes;
                final QualifierAnnotationResolver qualifierAnnotationResolver = components.qualifierAnnotationResolver;
                final SignatureEnhancer signatureEnhancer = components.signatureEnhancer;
                final ClassesTracker classesTracker = components.classesTracker;
                final ResolverSettings settings = components.settings;
                final kotlin.reflect.jvm.internal.impl.types.checker.d typeChecker = components.typeChecker;
                final TypeEnhancementState typeEnhancementState = components.typeEnhancementState;
                final ModuleResolver moduleResolver = components.moduleResolver;
                // The argument order must match the ResolverComponents constructor's parameter
                // order.
                final ResolverComponents copiedComponents = new ResolverComponents(storage, classFinder, binaryClassFinder, descriptorDeserializer, signaturePropagation, errorReporter, propertyInitializerEvaluator, samResolver, sourceElementFactory, moduleClassLookup, packagePartLookup, supertypeLoopCheck, lookupRecorder, module, reflectionTypes, qualifierAnnotationResolver, signatureEnhancer, classesTracker, settings, typeChecker, typeEnhancementState, moduleResolver);
                final TypeParameterLookup typeParameterResolver = context.typeParameterResolver;
                final Lazy<TypeQualifierDefaults> defaultTypeQualifiers = context.defaultTypeQualifiers;
                // The type parameter resolver and default qualifiers are passed unchanged, so only
                // the components object is new.
                final ResolverContext copiedContext = new ResolverContext(copiedComponents, typeParameterResolver, defaultTypeQualifiers);
                final DeclarationNode containingDeclaration = original.getContainingDeclaration();
                final JavaClassSource javaClass = original.javaClass;
                // Keeps the original's containing declaration and Java class and passes
                // supertypeClass as the fourth argument.
                return new JavaClassNode(copiedContext, containingDeclaration, javaClass, supertypeClass);
            }
            default:
            {
                // The first argument supplies the metadata and c() value; the second is the
                // KClassImpl whose Java class supplies the class loader.
                final KClassImpl.a data = (KClassImpl.a)this.firstArg;
                final Class jClass = ((KClassImpl)this.secondArg).b_3;
                final ClassMetadata metadata = data.b();
                ReflectedType result = null;
                // Null metadata or a failed attribute check leaves result null, so the method
                // returns null.
                if (metadata != null && Attributes.f.a(Attributes.a[14], metadata)) {
                    final TypeMetadata underlyingType = metadata.underlyingType;
                    if (underlyingType == null) {
                        // Fall back to the return type of the single property that holds the underlying value
                        boolean found = false;
                        Object match = null;
                        for (Object item : metadata.properties) {
                            final PropertyMetadata property = (PropertyMetadata)item;
                            // Exactly one match is required: the first is kept, and a second one
                            // is reported through failIllegalArgument, returning null if that call
                            // returns.
                            if (KotlinChecks.areEqual(property.name, metadata.underlyingPropertyName) && property.typeParameters.isEmpty() && property.receiverType == null) {
                                if (!found) {
                                    found = true;
                                    match = item;
                                    continue;
                                }
                                ArgumentErrors.failIllegalArgument("Collection contains more than one matching element.");
                                return result;
                            }
                        }
                        // No match is reported through failNoSuchElement; otherwise the matching
                        // property's return type is converted with the class's loader.
                        if (found) {
                            final TypeMetadata returnType = ((PropertyMetadata)match).returnType;
                            // A missing returnType is reported by throwUninitialized and followed
                            // by throw null, so this branch never returns normally.
                            if (returnType == null) {
                                KotlinChecks.throwUninitialized("returnType");
                                throw null;
                            }
                            final ClassLoader classLoader = jClass.getClassLoader();
                            return KmTypeConverter.convert(returnType, classLoader, data.c(), null);
                        }
                        StateErrors.failNoSuchElement("Collection contains no element matching the predicate.");
                        return result;
                    }
                    final ClassLoader classLoader = jClass.getClassLoader();
                    // When an underlying type is recorded, the property search is skipped and that
                    // type is converted directly with the same loader and data.c().
                    result = KmTypeConverter.convert(underlyingType, classLoader, data.c(), null);
                }
                return result;
            }
        }
    }
}
