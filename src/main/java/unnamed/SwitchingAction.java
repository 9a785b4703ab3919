/*
 * Runs one of three actions chosen by kind. Kind 0 sets a flag that is true when a participant's
 * address differs from the current user's address. Kind 1 copies a text field value into a state
 * only when its selection or composition changed. Every other kind passes a message event for a
 * wrapper to a callback.
 */
package unnamed;

import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.chat.data.MessageWrapper;
import com.evrizo.mobile.android.ui.chat.ui.ChatScreenEvent;

import kotlin.Unit;

public final class SwitchingAction implements NoArgFunction {
   public final int kind;
   public final Object receiver;
   public final Object argument;

   public SwitchingAction(int kind, Object receiver, Object argument) {
      this.kind = kind;
      this.receiver = receiver;
      this.argument = argument;
   }

   @Override
   public final Object invoke() {
      int kind = this.kind;
      Object argument = this.argument;
      Object receiver = this.receiver;
      switch(kind) {
      case 0:
         ParticipantInfo participant = (ParticipantInfo)receiver;
         MutableValue isOther = (MutableValue)argument;
         // The shared config is created on first use if nothing has set it yet.
         if (MobileConfig.instance == null) {
            MobileConfig.instance = new MobileConfig();
         }

         MobileConfig config = MobileConfig.instance;
         config.getClass();
         // A null user address would throw here, while a null participant address just makes the
         // flag true.
         isOther.setValue(!config.getUserAddress().equals(participant.getAddress()));
         return Unit.INSTANCE;
      case 1:
         TextFieldValue value = (TextFieldValue)receiver;
         MutableValue state = (MutableValue)argument;
         // Only selection and composition are compared, so a value whose text alone differs is not
         // written into the state.
         if (!TextRanges.equal(value.selection, ((TextFieldValue)state.getValue()).selection) || !Equality.areEqual(value.composition, ((TextFieldValue)state.getValue()).composition)) {
            state.setValue(value);
         }

         return Unit.INSTANCE;
      default:
         ActionFunction callback = (ActionFunction)receiver;
         MessageWrapper wrapper = (MessageWrapper)argument;
         // Each call sends a new MessageEvent wrapping the same message.
         callback.invoke(new ChatScreenEvent.MessageEvent(wrapper));
         return Unit.INSTANCE;
      }
   }
}
