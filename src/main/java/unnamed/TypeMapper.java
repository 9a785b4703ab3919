/*
 * Provides four shared stateless functions selected by kind: kind 0 builds an a0 from a Class, 1
 * resolves a reflected member, 2 returns a string unchanged, and any other kind wraps a name in
 * descriptor form. Every branch rejects null input with a NullPointerException.
 */
package unnamed;

public final class TypeMapper implements ActionFunction {
    public static final TypeMapper classMapper;
    public static final TypeMapper callableMapper;
    public static final TypeMapper stringIdentity;
    public static final TypeMapper descriptorMapper;
    public final int kind;

    static {
        TypeMapper typeMapper = new TypeMapper(0);
        classMapper = typeMapper;
        callableMapper = new TypeMapper(1);
        stringIdentity = new TypeMapper(2);
        descriptorMapper = new TypeMapper(3);
    }

    public TypeMapper(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                Class cls = (Class) obj;
                ClassValueCache cache = ClassCaches.classCache;
                cls.getClass();
                return new kotlin.reflect.jvm.internal.a0(cls);
            case 1:
                ReflectedMember member = (ReflectedMember) obj;
                member.getClass();
                return member.resolve();
            case 2:
                String str = (String) obj;
                // The getClass call rejects null before the string is returned.
                str.getClass();
                return str;
            default:
                // Names of length one or less are returned unchanged, e.g. "I" stays "I" while
                // "java/lang/String" becomes "Ljava/lang/String;".
                String str2 = (String) obj;
                str2.getClass();
                // Wraps longer names as "L<name>;"
                return str2.length() > 1 ? StringWrapUtil.wrap(';', "L", str2) : str2;
        }
    }
}
