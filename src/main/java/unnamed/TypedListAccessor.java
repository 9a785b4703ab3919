/*
 * Adapts a Realm OsList to a list of either whole numbers or ObjectIds, with elementType choosing
 * the kind: 0 selects numbers stored as long, and any other value selects ObjectId. validate
 * checks a value's type. add, set and insert each switch on elementType to call the matching
 * OsList method, converting numbers with longValue(). get reverses that conversion, narrowing the
 * stored long to the element class the list was built with.
 */
package unnamed;

import io.realm.internal.OsList;

import java.util.Locale;

import org.bson.types.ObjectId;

public final class TypedListAccessor extends ListAccessorBase {

    /**
     * 0 selects the whole-number branch in every method; all other values take the ObjectId
     * branch.
     */
    public final int elementType;

    public TypedListAccessor(io.realm.a proxyState, OsList list, Class<?> clazz, int elementType) {
        super(proxyState, list, clazz);
        this.elementType = elementType;
    }

    @Override
    public final boolean isNullable() {
        // Both branches return false, so this list reports non-nullable elements for either kind.
        switch (elementType) {
            case 0:
                return false;
            default:
                return false;
        }
    }

    @Override
    public final void validate(Object value) {
        switch (elementType) {
            case 0:
                // Null passes for both kinds. Any Number subclass passes here, and writes later
                // convert it with longValue().
                if (value != null && !(value instanceof Number)) {
                    ArgumentErrors.fail(String.format(Locale.ENGLISH, "Unacceptable value type. Acceptable: %1$s, actual: %2$s .",
                            "java.lang.Long, java.lang.Integer, java.lang.Short, java.lang.Byte",
                            value.getClass().getName()));
                }
                break;
            default:
                if (value != null && !(value instanceof ObjectId)) {
                    ArgumentErrors.fail(String.format(Locale.ENGLISH, "Unacceptable value type. Acceptable: %1$s, actual: %2$s .",
                            "org.bson.types.ObjectId", value.getClass().getName()));
                }
                break;
        }
    }

    @Override
    public final void add(Object value) {
        switch (elementType) {
            case 0:
                ((OsList) osList).h(((Number)value).longValue());
                break;
            default:
                ((OsList) osList).j((ObjectId) value);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public final Object get(int index) {
        switch (elementType) {
            case 0: {
                Long l = (Long) ((OsList) osList).u(index);
                if (l != null) {
                    // Convert the stored long back to the declared element type
                    Class type = (Class) elementClass;
                    // Example: with Short as the element class, a stored 70000 comes back as
                    // shortValue() 4464, since narrowing keeps the low 16 bits; values within the
                    // type's range come back unchanged.
                    if (type == Long.class) {
                        return l;
                    }
                    if (type == Integer.class) {
                        return type.cast(l.intValue());
                    }
                    if (type == Short.class) {
                        return type.cast(l.shortValue());
                    }
                    if (type == Byte.class) {
                        return type.cast(l.byteValue());
                    }
                    // Any element class other than the four handled above is reported through
                    // StateErrors.fail.
                    StateErrors.fail("Unexpected element type: ".concat(type.getName()));
                }
                return null;
            }
            default:
                // ObjectId elements are returned as stored, with no conversion.
                return (ObjectId) ((OsList) osList).u(index);
        }
    }

    /**
     * set replaces the element at index, and insert below adds one at position; both use the same
     * longValue() conversion as add.
     */
    @Override
    public final void set(int index, Object value) {
        switch (elementType) {
            case 0:
                ((OsList) osList).B(index, ((Number)value).longValue());
                break;
            default:
                ((OsList) osList).D(index, (ObjectId) value);
        }

    }

    @Override
    public final void insert(int position, Object value) {
        switch (elementType) {
            case 0:
                ((OsList) osList).T(position, ((Number)value).longValue());
                break;
            default:
                ((OsList) osList).V(position, (ObjectId) value);
        }
    }

}
