/*
 * Computes one deferred value for Kotlin reflection, with kind selecting among seven computations
 * on target. They cover returning a class, wrapping a value in i.a, and listing every contributed
 * descriptor of a scope. They also build n0 data for a container, index matching Java members by
 * name, look up after forcing a resolver, and derive a result from a type substitutor's
 * substitution.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.reflect.jvm.internal.KClassImpl;
import kotlin.reflect.jvm.internal.impl.incremental.components.NoLookupLocation;
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.descriptors.DeserializedClassDescriptor;
import kotlin.reflect.jvm.internal.impl.types.TypeSubstitutor;

public final class LazyReflectionValue implements NoArgFunction {
   public final int kind;
   public final Object target;

   public LazyReflectionValue(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final Object invoke() {
      int kind = this.kind;
      Object target = this.target;
      switch(kind) {
      case 0:
         return (Class)target;
      case 1: {
         kotlin.reflect.jvm.internal.i property = (kotlin.reflect.jvm.internal.i)target;
         return new kotlin.reflect.jvm.internal.i.a<>(property);
      }
      case 2: {
         // The target is cast through its declared type to a scope that can list descriptors.
         ScopeWithDescriptors scope = (DeserializedClassDescriptor.a)target;
         KindFilter filter = KindFilter.ALL;
         MemberScopes.COMPANION.getClass();
         // The filters used here keep every kind and every name, so the whole contents of the
         // scope are returned.
         return scope.getContributedDescriptors(filter, MemberScopeDefaults.ALL_NAME_FILTER, NoLookupLocation.WHEN_GET_ALL_DESCRIPTORS);
      }
      case 3: {
         kotlin.reflect.jvm.internal.f0 container = (kotlin.reflect.jvm.internal.f0)target;
         DeclarationContainer owner = container.b_3;
         // Owners that are not KClassImpl get null class data, and only the parameters, container
         // and class loader are passed.
         boolean isClass = owner instanceof KClassImpl;
         kotlin.reflect.jvm.internal.n0 none = null;
         KClassImpl classImpl;
         if (isClass) {
            classImpl = (KClassImpl)owner;
         } else {
            classImpl = null;
         }

         kotlin.reflect.jvm.internal.n0 classData = classImpl != null ? ((KClassImpl.a)classImpl.c.getValue()).c() : none;
         kotlin.reflect.jvm.internal.n0 fallback = kotlin.reflect.jvm.internal.n0.d;
         ArrayList parameters = container.i.e;
         ClassLoader classLoader = owner.getJClass().getClassLoader();
         // Class.getClassLoader returns null for bootstrap classes, and this check then throws a
         // NullPointerException.
         classLoader.getClass();
         return kotlin.reflect.jvm.internal.n0.a.a(parameters, classData, container, classLoader);
      }
      case 4: {
         Iterable<JavaMember> members = (Iterable)((kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.a)target).o.s();
         // Only members whose isMatching is true are kept, in the order the source yields them.
         ArrayList matching = new ArrayList<>();
         for (Object member : members) {
            if (((JavaMember)member).isMatching()) {
               matching.add(member);
            }
         }

         int capacity = MapSizing.capacity(CollectionSizing.sizeOrDefault(10, matching));
         // The map's initial capacity is at least 16.
         int initialCapacity = capacity < 16 ? 16 : capacity;
         Map map = new LinkedHashMap<>(initialCapacity);
         // Index the matching members by name
         for (Object member : matching) {
            // When two members share a name, the later one replaces the value, but the key keeps
            // its first position in the LinkedHashMap's order.
            map.put(((JavaMember)member).getName(), member);
         }

         return map;
      }
      case 5: {
         LazyScopeOwner scopeOwner = (LazyScopeOwner)target;
         LazyResolver resolver = scopeOwner.resolver;
         // Resolution is forced first so that the lazy scope is read only after the resolver has
         // finished.
         resolver.ensureResolved();
         return ScopeLookup.find((ScopeData)resolver.lazyScope.getValue(), scopeOwner.key);
      }
      default: {
         Substitution substitution = ((TypeSubstitutor)target).g();
         substitution.getClass();
         return TypeSubstitutor.e(substitution);
      }
      }
   }
}
