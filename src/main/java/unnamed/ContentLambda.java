/*
 * Holds every argument of one TextComposables.text call so the call can be replayed later. invoke
 * takes the Composer and an Integer, recomputes the change flags from the stored masks and calls
 * text again with the stored values. The result is always Unit.INSTANCE.
 */
package unnamed;

import kotlin.Unit;

public final class ContentLambda implements Invokable2 {

    public final String text;
    public final androidx.compose.ui.b modifier;
    public final long color;
    public final long fontSize;
    public final FontSpec font;
    public final long letterSpacing;
    public final AlignSpec align;
    public final long lineHeight;
    public final int overflow;
    public final boolean softWrap;
    public final int maxLines;
    public final int minLines;
    public final TextStyleSpec style;
    public final int changed;
    public final int changed1;
    public final int defaults;

    public ContentLambda(String text, androidx.compose.ui.b modifier, long color, long fontSize, FontSpec font, long letterSpacing, AlignSpec align, long lineHeight, int overflow, boolean softWrap, int maxLines, int minLines, TextStyleSpec style, int changed, int changed1, int defaults) {
        this.text = text;
        this.modifier = modifier;
        this.color = color;
        this.fontSize = fontSize;
        this.font = font;
        this.letterSpacing = letterSpacing;
        this.align = align;
        this.lineHeight = lineHeight;
        this.overflow = overflow;
        this.softWrap = softWrap;
        this.maxLines = maxLines;
        this.minLines = minLines;
        this.style = style;
        this.changed = changed;
        this.changed1 = changed1;
        this.defaults = defaults;
    }

    @Override // unnamed.Invokable2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        androidx.compose.ui.b modifier = this.modifier;
        // changed gets its low bit forced on before conversion, while changed1 is converted as is;
        // for example changed 4 is passed as 5 and changed 5 stays 5.
        int changedFlags = ComposerUtils.updateChangedFlags(this.changed | 1);
        int changedFlags1 = ComposerUtils.updateChangedFlags(this.changed1);
        TextComposables.text(this.text, modifier, this.color, this.fontSize, this.font, this.letterSpacing, this.align, this.lineHeight, this.overflow, this.softWrap, this.maxLines, this.minLines, this.style, composer, changedFlags, changedFlags1, this.defaults);
        // Invokable2 must return an Object, so Kotlin's Unit stands for no result.
        return Unit.INSTANCE;
    }
}
