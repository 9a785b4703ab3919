/*
 * Acts as a family of unrelated one-argument functions selected by kind. They pick a device spec,
 * look up layout slots, set up a keyframe timeline, restore saved text objects from two-element
 * lists, read or clear SQL rows, and unwrap values. A wrong argument type fails at the cast. Any
 * Throwable, including checked exceptions from SQL calls, passes through sneakyThrow unchanged.
 */
package unnamed;

import android.content.Context;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.builders.SetBuilder;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class MultiCaseFunction implements ActionFunction {
   public final int kind;

   public MultiCaseFunction(int kind) {
      this.kind = kind;
   }

   @Override
   public final Object invoke(Object arg) {
      try {
         int kind = this.kind;
         switch(kind) {
         case 0: {
            Object spec;
            // Devices reporting the leanback feature get the television spec. All others get the
            // phone defaults. The Context comes from the composition.
            if (!((Context)((CompositionReader)arg).consume(AndroidCompositionLocals_androidKt.b)).getPackageManager().hasSystemFeature("android.software.leanback")) {
               PhoneSpec.COMPANION.getClass();
               spec = PhoneSpec.Defaults.STANDARD;
            } else {
               spec = TelevisionSpec.STANDARD;
            }
            return spec;
         }
         case 1:
            ((Long)arg).longValue();
            return Unit.INSTANCE;
         case 2: {
            LayoutSlot slot = (LayoutSlot)arg;
            slot.getClass();
            LayoutNodeRef node = slot.node;
            // A node is returned only if its generation equals the owner's current generation. A
            // stale or missing node yields null, while case 3 returns the node without this check.
            return node != null && node.state.generation == slot.owner.generation ? node : null;
         }
         case 3: {
            LayoutSlot slot = (LayoutSlot)arg;
            slot.getClass();
            return slot.node;
         }
         case 4: {
            KeyframeTimeline.Builder builder = (KeyframeTimeline.Builder)arg;
            // The duration is 1332 and the two keyframes use 0 and 666, half that duration. Only
            // the first keyframe gets the default easing.
            builder.durationMillis = 1332;
            builder.at(0.0F, 0).easing = Easings.DEFAULT_EASING;
            builder.at(290.0F, 666);
            return Unit.INSTANCE;
         }
         case 5: {
            arg.getClass();
            List values = (List)arg;
            Object saved = values.get(1);
            StateSaver saver = androidx.compose.ui.text.l.a_4;
            // Slot 1 holds the saved annotations. FALSE or null there means nothing was saved and
            // gives null; anything else goes through the saver's restore function.
            List restored = ValueChecks.areEqual(saved, Boolean.FALSE) || saved == null ? null : (List)((ActionFunction)saver.restore).invoke(saved);
            Object rawText = values.get(0);
            String text = rawText != null ? (String)rawText : null;
            // Slot 0 must hold a String. A null there throws NullPointerException here, before the
            // object is built.
            text.getClass();
            return new androidx.compose.ui.text.b(restored, text);
         }
         case 6: {
            arg.getClass();
            List values = (List)arg;
            Object rawUrl = values.get(0);
            String url = rawUrl != null ? (String)rawUrl : null;
            url.getClass();
            Object saved = values.get(1);
            StateSaver saver = androidx.compose.ui.text.l.i;
            LinkStyleSet styles = null;
            // This follows the same saved-value rule as case 5: the style set is restored only
            // when slot 1 is neither FALSE nor null.
            if (!ValueChecks.areEqual(saved, Boolean.FALSE) && saved != null) {
               styles = (LinkStyleSet)((ActionFunction)saver.restore).invoke(saved);
            }
            return new androidx.compose.ui.text.e.b(url, styles);
         }
         case 7: {
            SqlStatement statement = (SqlStatement)arg;
            statement.getClass();
            SetBuilder ids = new SetBuilder<>();
            // Every row's first column is narrowed to int and added to a set, so repeated ids
            // collapse into one entry.
            while(statement.step()) {
               ids.add((int)statement.getLong(0));
            }
            return ids.build();
         }
         case 8: {
            float value = ((FloatValue)arg).value;
            return new FloatWrapper(value);
         }
         case 9:
            return ((WorkRecord)arg).value;
         case 10: {
            SqlConnection connection = (SqlConnection)arg;
            connection.getClass();
            SqlStatement statement = connection.prepare("DELETE FROM WorkProgress");
            try {
               statement.step();
            } finally {
               statement.close();
            }
            return Unit.INSTANCE;
         }
         default:
            ((WorkItem)arg).getClass();
            return Boolean.TRUE;
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows checked exceptions from the statement without declaring them
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // T is erased, so this throw compiles without a checked declaration. The original Throwable
      // propagates as is, and the method never returns normally.
      throw (T)thrown;
   }
}
