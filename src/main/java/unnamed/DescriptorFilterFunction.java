/*
 * One function object whose behaviour is picked by arity. Six cached instances cover arities 0 to
 * 5, and the JvmBuiltInsCustomizer constructor gives arity 6, which invoke treats as the default
 * branch. Each branch casts its argument to a different type, so an instance must only receive the
 * kind of object its arity expects.
 */
package unnamed;

import java.lang.reflect.TypeVariable;
import java.util.List;

import kotlin.reflect.jvm.internal.impl.builtins.jvm.JvmBuiltInsCustomizer;
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor;
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.DescriptorUtilsKt;

public final class DescriptorFilterFunction implements fu2 {
    
    public static final DescriptorFilterFunction ARITY_0;
    public static final DescriptorFilterFunction ARITY_1;
    public static final DescriptorFilterFunction ARITY_2;
    public static final DescriptorFilterFunction ARITY_3;
    public static final DescriptorFilterFunction ARITY_4;
    public static final DescriptorFilterFunction ARITY_5;
    public final int arity;

    /**
     * The customizer argument is not stored; it only selects arity 6.
     */
    public DescriptorFilterFunction(final JvmBuiltInsCustomizer customizer) {
        this.arity = 6;
    }

    public DescriptorFilterFunction(final int arity) {
        this.arity = arity;
    }

    @Override
    public final Object invoke(final Object o) {
        switch (this.arity) {
            case 5:
                return "(raw) ".concat((String)o);
            case 4: {
                final kotlin.reflect.jvm.internal.impl.descriptors.a descriptor = (kotlin.reflect.jvm.internal.impl.descriptors.e)o;
                final List<rc7> parameters = descriptor.h();
                final rc7 last = kotlin.collections.a.B0(parameters);
                // Gives null when the last parameter is present, fails DescriptorUtilsKt.a and has
                // no q0 value. Any other case, including a null from B0, gives the error message.
                return last != null && !DescriptorUtilsKt.a(last) && last.q0() == null ? null
                        : "last parameter should not have a default value or be a vararg";
            }
            case 3: {
                final dj3 descriptor = (bj3)o;
                // Returns the negation of E(), boxed as a Boolean.
                return !descriptor.E();
            }
            case 2: {
                final ns3 item = (ns3)o;
                return item.b + " | " + se5.E(item).a;
            }
            case 1: {
                final rc7 parameter = (rc7)o;
                // Always returns the literal "..." whatever the parameter is.
                return "...";
            }
            case 0: {
                final Class type = (Class)o;
                final TypeVariable[] typeParameters = type.getTypeParameters();
                return uq.R(typeParameters);
            }
            default: {
                final CallableMemberDescriptor descriptor = (CallableMemberDescriptor)o;
                // Only DECLARATION kinds are checked: the key nq1.f derives from the containing
                // declaration decides the result through tj3.j. Every other kind gives false.
                if (descriptor.e() == CallableMemberDescriptor.Kind.DECLARATION) {
                    final ei1 containingDeclaration = descriptor.d_4();
                    final iq0 container = (iq0)containingDeclaration;
                    final as2 fqName = nq1.f(container);
                    return tj3.j.containsKey(fqName);
                }
                return false;
            }
        }
    }

    static {
        ARITY_0 = new DescriptorFilterFunction(0);
        ARITY_1 = new DescriptorFilterFunction(1);
        ARITY_2 = new DescriptorFilterFunction(2);
        ARITY_3 = new DescriptorFilterFunction(3);
        ARITY_4 = new DescriptorFilterFunction(4);
        ARITY_5 = new DescriptorFilterFunction(5);
    }
}
