/*
 * Builds the decoration for one frame of a Material text field's label animation: from the label
 * progress, the two label colors and the placeholder alpha, it wraps the label, placeholder and
 * icon slot lambdas, resolves placeholder and background colors from DecorationColors for the
 * enabled state, and hands everything to the filled or outlined layout. invoke follows Compose's
 * changed-bit convention: changed carries three bits per parameter, dirty fills in the slots the
 * caller left open by asking the composer, and the result decides whether to run or skip. Each
 * optional slot gets its own replace group whether present or absent, so the group structure stays
 * aligned between compositions.
 */
package unnamed

import androidx.compose.material.TextFieldType
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape

class TextFieldDecorator(
    val leadingIcon: ((Composer, Int) -> Unit)?,
    val trailingIcon: ((Composer, Int) -> Unit)?,
    val text: String,
    val colors: DecorationColors,
    val enabled: Boolean,
    val interactionSource: InteractionTracker,
    val placeholder: ((Composer, Int) -> Unit)?,
    val shape: Shape,
    val fieldType: TextFieldType,
    val content: (Composer, Int) -> Unit,
    val isError: Boolean,
    val label: DecorationPadding,
    val contentPadding: Boolean,
) : (Float, Color, Color, Float, Composer, Int) -> Unit {

    override fun invoke(
        labelProgress: Float,
        labelTextStyleColor: Color,
        labelContentColor: Color,
        placeholderAlpha: Float,
        composer: Composer,
        changed: Int
    ) {
        // Each parameter has a three-bit slot above bit 0, where 4 means different and 2 means
        // same. For example, with changed = 0 and a new labelProgress, composer.changed returns
        // true and the first slot holds 4; an unchanged placeholderAlpha then adds 1024.
        var dirty = if ((changed and 6) == 0) {
            (if (composer.changed(labelProgress)) 4 else 2) or changed
        } else {
            changed
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.changed(labelTextStyleColor.value.toLong())) 32 else 16)
        }
        if ((changed and 0x180) == 0) {
            dirty = dirty or (if (composer.changed(labelContentColor.value.toLong())) 256 else 128)
        }
        if ((changed and 0xc00) == 0) {
            dirty = dirty or (if (composer.changed(placeholderAlpha)) 2048 else 1024)
        }
        // Skips only when bits 1, 4, 7, 10 and 13 are all set with bit 0 clear, meaning every
        // checked slot reports same; bit 0 is passed on as the force flag.
        if (composer.shouldExecute((dirty and 0x2493) != 0x2492, dirty and 1)) {
            val labelContent = leadingIcon
            val decoratedLabel: ComposableLambdaImpl?
            if (labelContent == null) {
                composer.startReplaceGroup(986681709)
                composer.endReplaceGroup()
                decoratedLabel = null
            } else {
                composer.startReplaceGroup(986681710)
                // The remembered label lambda captures the current progress, both label colors and
                // contentPadding.
                decoratedLabel = ComposableLambdas.rememberLambda(
                    723429411,
                    LabelDecoration(labelProgress, labelContentColor, labelContent, contentPadding, labelTextStyleColor),
                    composer
                )
                composer.endReplaceGroup()
            }

            val isEnabled = enabled
            val decorationColors = colors
            val placeholderContent = trailingIcon
            val decoratedPlaceholder: ComposableLambdaImpl?
            // The placeholder is only shown while the field is empty and visible
            if (placeholderContent != null && text.isEmpty() && placeholderAlpha > 0.0f) {
                composer.startReplaceGroup(987666549)
                decoratedPlaceholder = ComposableLambdas.rememberLambda(
                    -426706263,
                    PlaceholderDecoration(placeholderAlpha, decorationColors, isEnabled, placeholderContent),
                    composer
                )
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(988093542)
                composer.endReplaceGroup()
                decoratedPlaceholder = null
            }

            composer.startReplaceGroup(-1519634405)
            val labelColorState = rememberUpdatedState(
                if (!isEnabled) decorationColors.disabledLabelColor else decorationColors.labelColor,
                composer
            )
            composer.endReplaceGroup()
            // Read so that the state stays observed
            labelColorState.value
            composer.startReplaceGroup(988282301)
            composer.endReplaceGroup()

            composer.startReplaceGroup(1383318157)
            // The resolved placeholder color is what tints the icon slot built from placeholder
            // below.
            val placeholderColorState = rememberUpdatedState(
                if (!isEnabled) decorationColors.disabledPlaceholderColor else decorationColors.placeholderColor,
                composer
            )
            composer.endReplaceGroup()
            val placeholderColor = placeholderColorState.value

            val iconContent = placeholder
            val decoratedIcon: ComposableLambdaImpl?
            if (iconContent == null) {
                composer.startReplaceGroup(988575964)
                composer.endReplaceGroup()
                decoratedIcon = null
            } else {
                composer.startReplaceGroup(988575965)
                decoratedIcon = ComposableLambdas.rememberLambda(
                    262889693,
                    IconDecoration(placeholderColor, iconContent),
                    composer
                )
                composer.endReplaceGroup()
            }

            composer.startReplaceGroup(-1423938813)
            // The background is painted with the field's shape on a fresh Modifier, which becomes
            // the layout's modifier.
            val backgroundState = rememberUpdatedState(decorationColors.backgroundColor, composer)
            composer.endReplaceGroup()
            val backgroundColor = backgroundState.value
            val fieldShape = shape
            val modifier = BackgroundModifiers.background(Modifier, backgroundColor, fieldShape)

            when (fieldType) {
                TextFieldType.Filled -> {
                    composer.startReplaceGroup(988856360)
                    // (dirty shl 21) and 0x1c00000 moves labelProgress's change bits 1-3 up to
                    // bits 22-24, the slot of the layout's eighth argument, which is
                    // labelProgress; a dirty of 4 becomes 0x800000.
                    FilledTextFieldLayout.layout(
                        modifier,
                        content,
                        decoratedLabel,
                        decoratedPlaceholder,
                        null,
                        decoratedIcon,
                        isError,
                        labelProgress,
                        label,
                        composer,
                        (dirty shl 21) and 0x1c00000
                    )
                    composer.endReplaceGroup()
                }
                TextFieldType.Outlined -> {
                    composer.startReplaceGroup(989436742)
                    // The label size state is created once, starting at LabelSize(0L), with
                    // Composer.Empty marking that nothing is stored yet; the border and the size
                    // updater share this same state.
                    var labelSizeValue = composer.rememberedValue()
                    val empty = Composer.Empty
                    if (labelSizeValue === empty) {
                        labelSizeValue = mutableStateOf(LabelSize(0L))
                        composer.updateRememberedValue(labelSizeValue)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val labelSize = labelSizeValue as MutableState<LabelSize>
                    val border = ComposableLambdas.rememberLambda(-1107746014, OutlinedBorder(labelSize, label), composer)
                    // (dirty and 0xe) == 4 means labelProgress was reported different, so the
                    // updater is rebuilt with the new progress; otherwise the remembered one is
                    // reused.
                    val progressChanged = (dirty and 0xe) == 4
                    var sizeUpdater = composer.rememberedValue()
                    if (progressChanged || sizeUpdater === empty) {
                        sizeUpdater = LabelSizeUpdater(labelProgress, labelSize)
                        composer.updateRememberedValue(sizeUpdater)
                    }
                    // Same progress bits as the filled case, plus fixed bits 28-29 in the slot of
                    // the tenth argument, border.
                    OutlinedTextFieldLayout.layout(
                        modifier,
                        content,
                        decoratedPlaceholder,
                        decoratedLabel,
                        null,
                        decoratedIcon,
                        isError,
                        labelProgress,
                        sizeUpdater as LabelSizeUpdater,
                        border,
                        label,
                        composer,
                        ((dirty shl 21) and 0x1c00000) or 0x30000000
                    )
                    composer.endReplaceGroup()
                }
                else -> {
                    composer.startReplaceGroup(1971561250)
                    composer.endReplaceGroup()
                    throw NoWhenBranchMatchedException()
                }
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
