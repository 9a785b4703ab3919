/*
 * Implements a three-argument callback with two unrelated bodies, chosen by the kind each
 * constructor sets. Kind 0 applies a selection request to a focused text field. It checks the
 * offsets against the text, calls the selection manager and reports the new selection through
 * onValueChange, returning TRUE only when the value changed. Kind 1 ignores its arguments, clears
 * the z field for the target, calls its d with null and returns Unit.
 */
package unnamed;

import androidx.compose.foundation.text.HandleState;
import androidx.compose.foundation.text.selection.TextFieldSelectionManager;

import kotlin.Unit;

public final class SelectionChangeHandler implements TriFunction {
    // 0: text field selection change, 1: mutex release
    public final int kind;
    public final Object target;

    public SelectionChangeHandler(TextFieldStateHolder target) {
        this.kind = 0;
        this.target = target;
    }

    public SelectionChangeHandler(kotlinx.coroutines.sync.a target, kotlinx.coroutines.sync.a.a_2 continuation) {
        this.kind = 1;
        this.target = target;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (this.kind) {
            case 0: {
                TextFieldStateHolder textFieldStateHolder = (TextFieldStateHolder) this.target;
                int intValue = (Integer) obj;
                int intValue2 = (Integer) obj2;
                boolean booleanValue = (Boolean) obj3;
                // When the flag is true the offsets are used as given, otherwise each goes through
                // offsetMapping.mapOffset.
                int start = booleanValue ? intValue : textFieldStateHolder.offsetMapping.mapOffset(intValue);
                int end = booleanValue ? intValue2 : textFieldStateHolder.offsetMapping.mapOffset(intValue2);
                // An unfocused field changes nothing and returns FALSE.
                if (textFieldStateHolder.isFocused) {
                    long selection = textFieldStateHolder.value.selection;
                    int marker = SelectionRange.marker;
                    // The current selection is packed into one long, with start in the high 32
                    // bits and end in the low 32, so 2..5 is (2L << 32) | 5. A request equal to it
                    // changes nothing and returns FALSE.
                    if (start != ((int) (selection >> 32)) || end != ((int) (selection & 4294967295L))) {
                        // Either end below 0 or past the text length counts as out of range, while
                        // an end exactly at the length is allowed. Out of range calls u(false) and
                        // r(HandleState.None) and returns FALSE without touching the value.
                        if (Math.min(start, end) < 0 || Math.max(start, end) > textFieldStateHolder.value.text.content.length()) {
                            TextFieldSelectionManager textFieldSelectionManager = textFieldStateHolder.selectionManager;
                            textFieldSelectionManager.u(false);
                            textFieldSelectionManager.r(HandleState.None);
                            return Boolean.FALSE;
                        }
                        // A collapsed range, or one taken with the flag true, gets the same u and
                        // r calls. Otherwise h(true) is called instead.
                        if (booleanValue || start == end) {
                            TextFieldSelectionManager textFieldSelectionManager2 = textFieldStateHolder.selectionManager;
                            textFieldSelectionManager2.u(false);
                            textFieldSelectionManager2.r(HandleState.None);
                        } else {
                            textFieldStateHolder.selectionManager.h(true);
                        }
                        // Keeps the text and replaces only the selection, packed by
                        // RangePacker.pack(start, end).
                        textFieldStateHolder.textState.onValueChange.invoke(new TextEditState(textFieldStateHolder.value.text, RangePacker.pack(start, end), null));
                        return Boolean.TRUE;
                    }
                }
                return Boolean.FALSE;
            }
            default: {
                kotlinx.coroutines.sync.a mutex = (kotlinx.coroutines.sync.a) this.target;
                Throwable e = (Throwable) obj;
                Unit unit = (Unit) obj2;
                kotlin.coroutines.d context = (kotlin.coroutines.d) obj3;
                kotlinx.coroutines.sync.a.z.set(mutex, null);
                mutex.d(null);
                return Unit.a;
            }
        }
    }
}
