/*
 * A single Function whose constructor int selects one of three conversions, so one class can serve
 * three call sites.
 */
package unnamed;

import com.google.common.collect.ImmutableSortedMap;

import ezvcard.VCardDataType;
import ezvcard.io.xml.XCardElement;

import java.util.function.Function;

import org.apache.commons.io.output.BrokenOutputStream;

public final class SwitchFunction implements Function {
    public final int switchingField;

    public SwitchFunction(int i) {
        this.switchingField = i;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        // 0 expects a String and 1 expects an ImmutableSortedMap.a; any other value treats the
        // input as a VCardDataType.
        switch (this.switchingField) {
            case 0:
                return BrokenOutputStream.b((String) obj);
            case 1:
                return ((ImmutableSortedMap.a) obj).c();
            default:
                return XCardElement.i((VCardDataType) obj);
        }
    }
}
