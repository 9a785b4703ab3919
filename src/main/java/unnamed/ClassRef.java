package unnamed;

/**
 * A reference to a class, as ViewModel keys are built from it.
 */
public final class ClassRef {
    public final Class<?> jClass;

    public ClassRef(Class<?> jClass) {
        this.jClass = jClass;
    }

    /**
     * Null for local and anonymous classes.
     */
    public String canonicalName() {
        return jClass.getCanonicalName();
    }

    public String qualifiedName() {
        return jClass.getCanonicalName();
    }
}
