/*
 * Packs eight small lambdas into one two-argument function, selected by kind. Kinds 0 and 1 pick a
 * display string from a ParticipantInfo or a MessageWrapper and ignore the leading index. Kinds 2
 * and 3 are composable bodies gated by Composer.shouldExecute. Kinds 4 to 6 turn values into
 * savable forms for a SaverScope. Any other kind reads two floats and returns 0.
 */
package unnamed;

import com.evrizo.mobile.android.chat.data.MessageWrapper;

import kotlin.Unit;

public final class ComposeLambdaSwitch implements Function2 {
    public final int kind;

    public ComposeLambdaSwitch(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        int kind = this.kind;
        boolean alwaysFalse = false;
        switch (kind) {
            case 0:
                {
                    ((Number) first).intValue();
                    // The first argument is an index; it is unboxed as a number but does not
                    // affect the result.
                    ParticipantInfo participantInfo = (ParticipantInfo) second;
                    return participantInfo.displayName();
                }
            case 1:
                {
                    ((Number) first).intValue();
                    MessageWrapper messageWrapper = (MessageWrapper) second;
                    return messageWrapper.content;
                }
            case 2:
                {
                    Composer composer = (Composer) first;
                    int intValue = (Integer) second;
                    // With flags 2 the check gets (0, false), and with flags 3 it gets (1, true).
                    // The account icon is drawn in accent_color only when the check passes.
                    if (composer.shouldExecute(intValue & 1, (intValue & 3) != 2 ? true : alwaysFalse)) {
                        IconComponent.icon(AccountCircleIcon.get(), "", null,
                                ColorResources.colorResource(composer, com.evrizo.mobile.android.evrizo.R.color.accent_color), composer,
                                48, 4);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }
            case 3:
                {
                    Composer composer2 = (Composer) first;
                    int intValue2 = (Integer) second;
                    // This body draws nothing; its only work is to skip the group when
                    // shouldExecute declines.
                    if (!composer2.shouldExecute(intValue2 & 1, (intValue2 & 3) != 2 ? true : alwaysFalse)) {
                        composer2.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }
            case 4:
                {
                    Object[] values = new Object[2];
                    SaverScope saverScope = (SaverScope) first;
                    androidx.compose.ui.text.e.b range = (androidx.compose.ui.text.e.b) second;
                    // The result is a two-element list in a fixed order: first a, then b converted
                    // through l.a with l.i.
                    values[0] = range.a;
                    values[1] = androidx.compose.ui.text.l.a(range.b, androidx.compose.ui.text.l.i, saverScope);
                    return SaverLists.listOf(values);
                }
            case 5:
                {
                    SaverScope saverScope = (SaverScope) first;
                    TextRange textRange = (TextRange) second;
                    long zero = TextRange.Zero;
                    Object saved;
                    // A range equal to TextRange.Zero is saved as Boolean.FALSE instead of as a
                    // list.
                    if (textRange != null ? TextRange.equalsPacked(textRange.packedValue, zero) : alwaysFalse) {
                        saved = Boolean.FALSE;
                    } else {
                        Object[] values = new Object[2];
                        // Start and end are unpacked from the packed long. The end is wrapped in
                        // EndOffset before conversion, so the list holds [start, converted end].
                        values[0] = TextRange.start(textRange.packedValue);
                        long end = TextRange.end(textRange.packedValue);
                        values[1] = androidx.compose.ui.text.l.a(new EndOffset(end), androidx.compose.ui.text.l.w, saverScope);
                        saved = SaverLists.listOf(values);
                    }
                    return saved;
                }
            case 6:
                {
                    SaverScope saverScope = (SaverScope) first;
                    // Only the wrapped value is saved; the scope plays no part.
                    return ((ValueBox) second).value;
                }
            default:
                {
                    ((Number) first).floatValue();
                    ((Number) second).floatValue();
                    // Returns a constant 0 whatever the two numbers are.
                    return 0.0F;
                }
        }
    }
}
