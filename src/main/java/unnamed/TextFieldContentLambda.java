/*
 * Holds every argument of a text field. When invoked with a composer, it wraps all of them except
 * content into a TextFieldInnerLambda and hands that to content as its inner part. The fields are
 * final, so each pass builds the inner lambda from the same values.
 */
package unnamed;

import androidx.compose.foundation.text.selection.TextFieldSelectionManager;
import androidx.compose.runtime.internal.ComposableLambdaImpl;

import kotlin.Unit;

public final class TextFieldContentLambda implements ComposeFunction2 {
  /**
   * The only field used directly; every other field is passed unchanged to TextFieldInnerLambda on
   * each pass.
   */
  public final ComposableLambdaImpl content;
  public final FieldTextStyle textStyle;
  public final FieldVisualTransformation visualTransformation;
  public final int cursorState;
  public final int selectionColorIndex;
  public final FieldKeyboardOptions keyboardOptions;
  public final pu6 scrollState;
  public final FieldOffsetMapping offsetMapping;
  public final androidx.compose.ui.b firstModifier;
  public final androidx.compose.ui.b secondModifier;
  public final androidx.compose.ui.b thirdModifier;
  public final androidx.compose.ui.b fourthModifier;
  public final FieldColors colors;
  public final TextFieldSelectionManager selectionManager;
  public final boolean enabled;
  public final ActionFunction focusRequester;
  public final FieldInteractionSource interactionSource;
  public final FieldShape shape;

  public TextFieldContentLambda(ComposableLambdaImpl content,
							 FieldTextStyle textStyle,
							 FieldVisualTransformation visualTransformation,
							 int cursorState,
							 int selectionColorIndex,
							 FieldKeyboardOptions keyboardOptions,
							 pu6 scrollState,
							 FieldOffsetMapping offsetMapping,
							 androidx.compose.ui.b firstModifier,
							 androidx.compose.ui.b secondModifier,
							 androidx.compose.ui.b thirdModifier,
							 androidx.compose.ui.b fourthModifier,
							 FieldColors colors,
							 TextFieldSelectionManager selectionManager,
							 boolean enabled,
							 ActionFunction focusRequester,
							 FieldInteractionSource interactionSource,
							 FieldShape shape) {
    this.content = content;
    this.textStyle = textStyle;
    this.visualTransformation = visualTransformation;
    this.cursorState = cursorState;
    this.selectionColorIndex = selectionColorIndex;
    this.keyboardOptions = keyboardOptions;
    this.scrollState = scrollState;
    this.offsetMapping = offsetMapping;
    this.firstModifier = firstModifier;
    this.secondModifier = secondModifier;
    this.thirdModifier = thirdModifier;
    this.fourthModifier = fourthModifier;
    this.colors = colors;
    this.selectionManager = selectionManager;
    this.enabled = enabled;
    this.focusRequester = focusRequester;
    this.interactionSource = interactionSource;
    this.shape = shape;
  }

  @Override
  public Object invoke(Object composerArg, Object changedArg) {
      e11 composer = (e11) composerArg;
      // The changed flags arrive boxed, and only their low two bits are examined here.
      int bits = (Integer) changedArg;
      // Both arguments come from bits 0 and 1: bits 3 gives (1, true), bits 2 gives (0, false) and
      // bits 0 gives (0, true). The inner content is built only when this call returns true.
      if (composer.o(bits & 1, (bits & 3) != 2)) {
          // Creates the inner lambda with a fixed key and the current composer, so content
          // receives a composable lambda rather than the raw TextFieldInnerLambda.
          ComposableLambdaImpl innerContent = ComposableFactory.create(-44346382,
        	new TextFieldInnerLambda(textStyle,
					   visualTransformation,
					   cursorState,
					   selectionColorIndex,
					   keyboardOptions,
        			   scrollState,
					   offsetMapping,
					   firstModifier,
					   secondModifier,
					   thirdModifier,
					   fourthModifier,
					   colors,
					   selectionManager,
					   enabled,
					   focusRequester,
					   interactionSource,
					   shape)
		  , composer);
          content.invoke(innerContent, composer, 6);
      } else {
          // When the check returns false, composer.B() is called instead and content is not
          // invoked at all.
          composer.B();
      }
      // Returns Unit.INSTANCE on both branches, because the function has no result of its own.
      return Unit.INSTANCE;
  }
}
