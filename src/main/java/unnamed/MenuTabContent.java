/*
 * Composable body for the menu tab. When composition is needed, it emits one layout node and
 * composes MenuTabUiKt.MenuTabItems inside it. MenuTabItems receives the stored state, the
 * callbacks' onAction and onViewAction, and the enabled flag.
 */
package unnamed;

import android.view.View;

import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.node.ComposeUiNode;

import com.evrizo.mobile.android.ui.navigation.view.MenuTabUiKt;

import kotlin.Unit;

public final class MenuTabContent implements vu2 {

  public final MenuTabCallbacks callbacks;
  public final ViewState state;
  public final boolean enabled;

  public MenuTabContent(MenuTabCallbacks callbacks, ViewState state, boolean enabled) {
    this.state = state;
    this.callbacks = callbacks;
    this.enabled = enabled;
  }

  @Override
  public Object invoke(Object obj, Object obj2, Object obj3) {
    aw3 aw3 = (aw3) obj;
    e11 composer = (e11) obj2;
    int intValue = ((Integer) obj3).intValue();
    aw3.getClass();
    // (intValue & 17) != 16 is false only when bit 16 is set and bit 1 is clear. So 16 gives false
    // and 17 gives true. When composer.o returns false, the body is skipped and composer.B() runs
    // instead.
    if (composer.o(intValue & 1, (intValue & 17) != 16)) {
      androidx.compose.ui.b d = ga5.I(androidx.compose.ui.b.a.b, 16.0f, 0.0f, 2);
      eb4 e4 = y40.d(kc.a.a, false);
      Integer integer12 = Long.hashCode(composer.k());
      q65 Q = composer.m();
      androidx.compose.ui.b c2 = ComposedModifierKt.c(composer, d);
      ComposeUiNode.q.getClass();
      du2<ComposeUiNode> action0 = ComposeUiNode.Companion.b;
      // composer.j() must be non-null. Otherwise xg1.C() runs and throw null raises
      // NullPointerException.
      if (composer.j() != null) {
        composer.z();
        // composer.f() decides between w(action0), which receives the node factory, and n().
        if (composer.f()) {
          composer.w(action0);
        } else {
          composer.n();
        }
        // These xg1 calls apply the values gathered above to the node, in this order, before any
        // children are composed. composer.q() then closes the node after MenuTabItems.
        xg1.P(composer, ComposeUiNode.Companion.e, e4);
        xg1.P(composer, ComposeUiNode.Companion.d, Q);
        xg1.P(composer, ComposeUiNode.Companion.f, integer12);
        xg1.O(composer, ComposeUiNode.Companion.g);
        xg1.P(composer, ComposeUiNode.Companion.c, c2);
        MenuTabCallbacks callbackview = this.callbacks;
        du2<Unit> action = callbackview.onAction;
        fu2<View, Unit> viewAction = callbackview.onViewAction;
        MenuTabUiKt.MenuTabItems(this.state, action, viewAction, this.enabled, composer, 0);
        composer.q();
      } else {
        xg1.C();
        throw null;
      }
    } else {
      composer.B();
    }
    return Unit.a;
  }
}
