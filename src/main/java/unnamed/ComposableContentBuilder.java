/*
 * Fills a list scope for one section. It registers state.itemCount items, keyed by a
 * SectionKeyFunction and drawn by SectionItemContent with the enabled flag. It then adds a footer
 * item only when state.footerKey is nonzero.
 */
package unnamed;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

import kotlin.Unit;

public final class ComposableContentBuilder implements ActionFunction {
   public final ListSectionState state;
   public final boolean enabled;

   public ComposableContentBuilder(ListSectionState state, boolean enabled) {
      this.state = state;
      this.enabled = enabled;
   }

   @Override
   public final Object invoke(Object arg) {
      ListContentScope scope = (ListContentScope)arg;
      scope.getClass();
      ListSectionState state = this.state;
      int itemCount = state.itemCount;
      SectionKeyFunction keys = new SectionKeyFunction(state, 1);
      SectionItemContent content = new SectionItemContent(state, this.enabled);
      ComposableLambdaImpl itemContent = new ComposableLambdaImpl(2021209807, content, true);
      scope.items(itemCount, keys, ListDefaults.NO_CONTENT_TYPE, itemContent);
      int footerKey = state.footerKey;
      // A footerKey of 0 means no footer. Any other value is boxed and used as the footer item's
      // key.
      if (footerKey != 0) {
         Integer key = footerKey;
         SectionFooterContent footer = new SectionFooterContent(state, 0);
         ListContentScope.itemWithDefaults(scope, key, new ComposableLambdaImpl(-607272707, footer, true), 2);
      }

      return Unit.INSTANCE;
   }
}
