/*
 * Tests an object with one of two rules chosen by kind. Kind 0 casts the object to IOCase and
 * returns IOCase.a with the stored string. Every other kind casts it to RawProperty and returns
 * VCard.n with that string.
 */
package unnamed;

import ezvcard.VCard;
import ezvcard.property.RawProperty;

import java.util.function.Predicate;

import org.apache.commons.io.IOCase;

public final class FilterPredicate implements Predicate {
    public final int kind;
    public final String value;

    public FilterPredicate(String str, int i) {
        this.kind = i;
        this.value = str;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object x) {
        int i = this.kind;
        String str = this.value;
        switch (i) {
            case 0:
                return IOCase.a(str, (IOCase) x);
            default:
                return VCard.n(str, (RawProperty) x);
        }
    }
}
