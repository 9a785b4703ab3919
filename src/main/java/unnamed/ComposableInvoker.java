/*
 * Stores the arguments for one composable call and makes it when invoked as a two-argument
 * function with a composer. The constructor that ran sets kind. Kind 0 passes the typed modifier,
 * state, options and colors, plus the content lambda, to fg0.b. Any other kind passes the four
 * stored objects to content.f. Both paths return Unit.a.
 */
package unnamed;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

import kotlin.Unit;

public final class ComposableInvoker implements tu2 {

  public final Object modifier;
  public final Object state;
  public final Object options;
  public final Object colors;
  public final ComposableLambdaImpl content;
  public final int changed;
  public final int kind;

  public ComposableInvoker(ComposableLambdaImpl content, Object modifier, Object state, Object options, Object colors, int changed) {
    kind = 1;
    this.modifier = modifier;
    this.state = state;
    this.options = options;
    this.colors = colors;
    this.content = content;
    this.changed = changed;
  }

  public ComposableInvoker(androidx.compose.ui.b modifier, f96 state, ag0 options, androidx.compose.material3.b colors, ComposableLambdaImpl content, int changed) {
    kind = 0;
    this.modifier = modifier;
    this.state = state;
    this.options = options;
    this.colors = colors;
    this.content = content;
    this.changed = changed;
  }

  @Override
  public Object invoke(Object obj, Object obj2) {
    // changed is the value captured at construction. The second argument is never read; the cast
    // and getClass only require it to be a non-null Integer.
    int i = changed;
    switch (kind) {
      case 0:
        e11 composer = (e11) obj;
        ((Integer) obj2).getClass();
        fg0.b((androidx.compose.ui.b) modifier,
          (f96) state,
          (ag0) options,
          (androidx.compose.material3.b) colors,
          content,
          composer,
          se5.a0(i | 1));
        return Unit.a;
      default:
        e11 composer2 = (e11) obj;
        ((Integer) obj2).getClass();
        content.f(modifier,
          state,
          options,
          colors,
          composer2,
          se5.a0(i) | 1);
        return Unit.a;
    }
  }
}
