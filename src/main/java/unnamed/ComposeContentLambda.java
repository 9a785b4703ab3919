/*
 * Holds three composable bodies in one two-argument function, selected by kind and called with a
 * composer and an Integer of changed flags. Kind 0 draws UriImageContent from a modifier, callback
 * and URI. Kind 1 draws MessageStatusLabel from a modifier, text and status. Every other kind
 * draws a scaffold preview whose two slots share a remembered index.
 */
package unnamed;

import android.net.Uri;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.tooling.PreviewActivity;

import com.evrizo.mobile.android.chat.data.MessageStatus;

import kotlin.Unit;

public final class ComposeContentLambda implements TwoArgFunction {
   public final int kind;
   public final Object first;
   public final Object second;
   public final Comparable third;

   /**
    * This constructor always yields kind 0, and the flags argument is not stored.
    */
   public ComposeContentLambda(Modifier modifier, ActionFunction callback, Uri uri, int flags) {
      this.kind = 0;
      this.first = modifier;
      this.second = callback;
      this.third = uri;
   }

   /**
    * The argument order differs from the field order: the third argument goes into third and the
    * String into second.
    */
   public ComposeContentLambda(int kind, Object first, Object third, String second) {
      this.kind = kind;
      this.first = first;
      this.second = second;
      // The value must be Comparable, such as a Uri, a String or an enum constant, or this cast
      // throws.
      this.third = (Comparable)third;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      int kind = this.kind;
      Comparable third = this.third;
      Object second = this.second;
      Object first = this.first;
      switch(kind) {
      case 0: {
         Modifier modifier = (Modifier)first;
         ActionFunction callback = (ActionFunction)second;
         Uri uri = (Uri)third;
         UiComposer composer = (UiComposer)composerArg;
         ((Integer)changedArg).getClass();
         // Kind 0 never checks shouldExecute, so it renders on every call with flags built from
         // the constant 1 rather than from changedArg.
         UriImageContent.render(modifier, callback, uri, composer, ComposeFlags.updateChangedFlags(1));
         return Unit.INSTANCE;
      }
      case 1: {
         Modifier modifier = (Modifier)first;
         String text = (String)second;
         MessageStatus status = (MessageStatus)third;
         UiComposer composer = (UiComposer)composerArg;
         int changed = (Integer)changedArg;
         // The second argument is false only when the low two bits of changed equal 2 (for example
         // 6 gives 6 & 3 = 2). When shouldExecute returns false, the group is skipped.
         if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
            // A null text is drawn as an empty string.
            MessageStatusLabel.render(modifier, text == null ? "" : text, status, 0L, composer, 0, 8);
         } else {
            composer.skipToGroupEnd();
         }

         return Unit.INSTANCE;
      }
      default: {
         Object[] values = (Object[])first;
         String title = (String)second;
         String subtitle = (String)third;
         UiComposer composer = (UiComposer)composerArg;
         int changed = (Integer)changedArg;
         int previewFlag = PreviewActivity.b;
         if (composer.shouldExecute(1 & changed, (changed & 3) != 2)) {
            // Remembered index of the value currently shown
            Object remembered = composer.rememberedValue();
            // On the first composition nothing is stored, so an IntState starting at 0 is created
            // and remembered, and later recompositions reuse that same state.
            if (remembered == UiComposer.Values.EMPTY) {
               remembered = new IntState(0);
               composer.updateRememberedValue(remembered);
            }

            MutableIntState index = (MutableIntState)remembered;
            // Both lambdas receive the same values array and index state, so the scaffold's slot
            // and its body read and change one selected index.
            ScaffoldLayout.render(null, null, null, null, ComposableLambdas.create(-531963740, new IndexedComposable(3, values, index), composer), 0, 0L, 0L, null,
                  ComposableLambdas.create(993072492, new PreviewBody(title, subtitle, values, index), composer), composer, 805330944);
         } else {
            composer.skipToGroupEnd();
         }

         return Unit.INSTANCE;
      }
      }
   }
}
