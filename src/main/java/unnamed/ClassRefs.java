/*
 * One shared factory whose classRef wraps the class in a new ClassRef on every call.
 */
package unnamed;

/**
 * Makes ClassRef instances.
 */
public final class ClassRefs {
    public static final ClassRefs factory = new ClassRefs();

    public ClassRef classRef(Class<?> jClass) {
        return new ClassRef(jClass);
    }
}
