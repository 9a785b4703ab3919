/*
 * Supplies the end icon of a text field that shows or hides a password. The icon is
 * design_password_eye unless a nonzero resource is given. The icon counts as checked when the
 * field has no PasswordTransformationMethod, meaning the text is visible. setUp masks the field
 * only for certain input types, and tearDown always masks it again.
 */
package unnamed;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrizo.mobile.android.evrizo.R;

public final class PasswordToggleDelegate extends IconToggleDelegate {
   public EditText editText;
   public int iconRes;
   public final DelegateClickListener clickListener;

   public PasswordToggleDelegate(com.google.android.material.textfield.a layout, int iconRes) {
      super(layout);
      // The default is kept when the given resource is 0.
      this.iconRes = R.drawable.design_password_eye;
      this.clickListener = new DelegateClickListener(this, 3);
      if (iconRes != 0) {
         this.iconRes = iconRes;
      }

   }

   @Override
   public final void onTextChanged() {
      this.refreshIconState();
   }

   @Override
   public final int getContentDescriptionRes() {
      return R.string.password_toggle_content_description;
   }

   @Override
   public final int getIconRes() {
      return this.iconRes;
   }

   @Override
   public final View.OnClickListener getClickListener() {
      return this.clickListener;
   }

   @Override
   public final boolean isCheckable() {
      return true;
   }

   @Override
   public final boolean isChecked() {
      TextView field = this.editText;
      boolean checked;
      // With no field attached the toggle counts as checked.
      if (field != null && field.getTransformationMethod() instanceof PasswordTransformationMethod) {
         checked = false;
      } else {
         checked = true;
      }

      return checked;
   }

   @Override
   public final void onEditTextAttached(EditText editText) {
      this.editText = editText;
      // The icon is refreshed as soon as a field attaches, so its state matches that field's
      // current masking.
      this.refreshIconState();
   }

   @Override
   public final void setUp() {
      TextView field = this.editText;
      // The whole input type is compared, so a value with extra bits, such as 129 (128 + 1), does
      // not match and the field stays unmasked.
      if (field != null && (field.getInputType() == 16 || field.getInputType() == 128 || field.getInputType() == 144 || field.getInputType() == 224)) {
         this.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
      }

   }

   @Override
   public final void tearDown() {
      TextView field = this.editText;
      if (field != null) {
         // Unlike setUp, this masks the field whatever its input type.
         field.setTransformationMethod(PasswordTransformationMethod.getInstance());
      }

   }
}
