/*
 * Adapts a Realm OsList to Boolean elements. Values are checked to be Boolean or null, then reads
 * and writes are forwarded to the native list. holdsRealmModels reports false, since the elements
 * are plain values.
 */
package unnamed;

import io.realm.internal.OsList;

import java.util.Locale;

public final class RealmBooleanListAdapter extends ListAccessorBase {
   @Override
   public final void appendValue(Object value) {
      ((OsList)this.list).b((Boolean)value);
   }

   @Override
   public final void checkValidValue(Object value) {
      // Null passes the check. A String, for example, is reported with "Acceptable:
      // java.lang.Boolean, actual: java.lang.String".
      if (value != null) {
         if (!(value instanceof Boolean)) {
            ArgumentChecker.illegalArgument(String.format(Locale.ENGLISH, "Unacceptable value type. Acceptable: %1$s, actual: %2$s .", "java.lang.Boolean", value.getClass().getName()));
         }

      }
   }

   @Override
   public final boolean holdsRealmModels() {
      return false;
   }

   @Override
   public final Object get(int index) {
      return (Boolean)((OsList)this.list).u(index);
   }

   @Override
   public final void insertValue(int index, Object value) {
      ((OsList)this.list).w(index, (Boolean)value);
   }

   @Override
   public final void setValue(int index, Object value) {
      ((OsList)this.list).O(index, (Boolean)value);
   }

   public RealmBooleanListAdapter(io.realm.a realm, OsList osList, Class valueClass) {
      super(realm, osList, valueClass);
   }
}
