/*
 * Serves as one of two unrelated functions, chosen by kind. Kind 0 resolves an integer index to a
 * LookupEntry. Any other kind reads first and second as type strings and adds a parameter and a
 * return type to the signature builder it receives.
 */
package unnamed;

import java.io.Serializable;

import kotlin.Unit;
import kotlin.reflect.jvm.internal.impl.resolve.ReturnValueStatus;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class KeyedFunctionAdapter implements ActionFunction {
   public final int kind;
   public final Object first;
   public final Serializable second;

   public KeyedFunctionAdapter(Object first, Serializable second, int kind) {
      this.kind = kind;
      this.first = first;
      this.second = second;
   }

   @Override
   public final Object invoke(Object arg) {
      int kind = this.kind;
      Serializable second = this.second;
      Object first = this.first;
      switch(kind) {
      case 0: {
         IndexedLookup lookup = (IndexedLookup)first;
         LookupEntry[] entries = (LookupEntry[])second;
         int index = ((Number)arg).intValue();
         LookupEntry entry;
         // Overrides take priority. A null lookup, or an index with no override, falls through to
         // the array.
         if (lookup != null) {
            entry = (LookupEntry)lookup.overrides.get(index);
            if (entry != null) {
               return entry;
            }
         }

         // Indices outside the array fall back to the shared default entry
         if (index >= 0 && index < entries.length) {
            entry = entries[index];
         } else {
            entry = LookupEntry.NONE;
         }

         return entry;
      }
      default: {
         String parameterType = (String)first;
         String returnType = (String)second;
         EnhancementSignatures.ClassBuilder.FunctionBuilder builder = (EnhancementSignatures.ClassBuilder.FunctionBuilder)arg;
         builder.getClass();
         // The parameter is added before the return type, each with fixed qualifier constants. The
         // builder is changed in place and Unit is returned.
         builder.parameter(parameterType, EnhancementQualifiers.PARAMETER_QUALIFIERS);
         builder.returns(returnType, EnhancementQualifiers.RETURN_QUALIFIERS, EnhancementQualifiers.RETURN_STATUS);
         ReturnValueStatus status = ReturnValueStatus.MustUse;
         return Unit.INSTANCE;
      }
      }
   }
}
