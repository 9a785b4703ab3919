/*
 * Single callable whose kind field picks one of four behaviors: the first and second objects are
 * captured at construction and p1 arrives at each invoke. Kind 1 maps a pointer position through
 * the participant layout held in a state and passes the result on; kind 2 sends a message action.
 * Kind 0 registers an animated value with an infinite transition and returns a disposable for it.
 * Any other kind stores a pointer offset, rounded to pixels, in a mutable value.
 */
package unnamed;

import androidx.compose.animation.core.InfiniteTransition;

import com.evrizo.mobile.android.chat.data.MessageWrapper;
import com.evrizo.mobile.android.ui.chat.ui.ChatAction;

import kotlin.Unit;

public class ComposeLambda implements ActionFunction{
     public final Object first;
     public final Object second;
  public final int kind;

    public ComposeLambda(int kind,Object first,Object second)
    {
        this.kind=kind;
        this.first=first;
        this.second=second;
    }
    @Override
    public Object invoke(Object p1) {
        switch (kind)
        {
            case 1:
            {
                ParticipantsState th=(MutableValue)first;
                ActionFunction fu=(ActionFunction)second;
                PointerEvent  bx=(PointerEvent)p1;
                ParticipantValue v=(ParticipantValue)th.getValue();
                // Nothing is forwarded while the state holds no participant value; the call still
                // returns Unit.
                if (v!=null)
                {
                    long position = bx.a;
                    fu.invoke(v.layout.g(position));
                }
                return Unit.INSTANCE;
            }
            case 2:
            {
                ActionFunction fu=(ActionFunction)first;
                MessageWrapper mw=(MessageWrapper)second;
                // The pointer event is cast but not read; any pointer event yields the same
                // message action.
                PointerEvent bx=(PointerEvent)p1;
                fu.invoke(new ChatAction.MessageAction(mw));
                return Unit.INSTANCE;
            }
            default:
            {
                DensityScope lo=(DensityScope)first;
                MutableValue en=(MutableValue)second;
                PackedOffset rx=(PackedOffset)p1;
                // Converts both coordinates to whole pixels through the captured density scope.
                int x = lo.roundToPx(PackedOffset.getX(rx.packed));
                int y = lo.roundToPx(PackedOffset.getY(rx.packed));
                // Packs x into the high 32 bits and y into the low 32; masking y keeps a negative
                // y from filling the x half with sign bits. For x=3 and y=5 the result is
                // 12884901893.
                long l = ((long)y & 4294967295L) | ((long)x << 32);
                en.setValue(new PackedIntOffset(l));
                return Unit.INSTANCE;
            }
            case 0:
            {
                InfiniteTransition transition=(InfiniteTransition)first;
                InfiniteTransition.a animatedValue=(InfiniteTransition.a)second;
                EffectScope value2 = (EffectScope)p1;
                transition.b_3.b( animatedValue);
                // Sets c_3 to true after b_3.b receives the value; the returned
                // TransitionDisposable holds the same pair.
                transition.c_3.setValue(true);
                return new TransitionDisposable (transition,animatedValue);
            }
        }
    }
}
