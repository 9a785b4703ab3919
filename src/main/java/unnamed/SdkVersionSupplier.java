/*
 * With kind 0 it returns Unit. Any other kind returns Build.VERSION.SDK_INT, boxed as an Integer
 * and read on each call.
 */
package unnamed;

import android.os.Build;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SdkVersionSupplier implements Function0<Object> {
   public final int kind;

   public SdkVersionSupplier(int kind) {
      this.kind = kind;
   }

   @Override
   public final Object invoke() {
      Object result;
      if (this.kind != 0) {
         result = Build.VERSION.SDK_INT;
      } else {
         result = Unit.INSTANCE;
      }

      return result;
   }
}
