/*
 * One adapter object that implements several single-method callback interfaces. Each method casts
 * the stored target to the type it needs and forwards to a method or static helper for that type.
 * The interface the object was handed to decides which method runs. Only apply reads kind. A
 * target of the wrong type fails with ClassCastException when the method is called, not at
 * construction.
 */
package unnamed;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import com.evrizo.mobile.android.ui.fragments.ProfileViewFragment;

import io.realm.DynamicRealmObject;

import java.io.IOException;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOTriConsumer;
import org.apache.commons.io.input.UncheckedFilterInputStream;
import org.apache.commons.io.output.UncheckedFilterWriter;
import org.apache.commons.lang3.Strings;
import org.apache.commons.lang3.function.ToBooleanBiFunction;
import org.gallarel.android.sdk.internal.auth.db.migration.MigrateAuthTo004;
import org.gallarel.android.sdk.internal.database.model.PendingThreePidEntity;
import org.gallarel.android.sdk.internal.session.profile.DefaultProfileService;
import org.sqlite.core.DB;
import org.sqlite.core.SafeStmtPtr;

public final class DelegatingCallback implements SafeStmtPtr.SafePtrConsumer, lj4.j, ja4.d, fo5.c, ActivityResultCallback, hx1,
    ToBooleanBiFunction, IOFunction, IOTriConsumer {

  public final Object target;

  public DelegatingCallback(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  public final int kind;

  @Override
  public void a(Object object) {
    // An absent result throws NullPointerException at getClass. Only true combined with a non-null
    // imageUri opens the cropper; false or a null URI does nothing.
    ProfileViewFragment profileOverviewFragment = (ProfileViewFragment) target;
    Boolean successfullRead = (Boolean) object;
    successfullRead.getClass();
    if (successfullRead) {
      Uri imageUri = profileOverviewFragment.imageUri;
      if (imageUri != null) {
        profileOverviewFragment.showImageCropper(imageUri);
        return;
      }
    }
  }

  @Override
  public void onActivityResult(Object result) {
    // Routes the activity result into a, so the result delivered here must be a Boolean.
    a(result);
  }

  @Override
  // SafeStmtPtr.SafePtrConsumer
  public void run(DB db, long lp) {
    DB.d((DB) target, db, lp);
  }

  @Override
  public Object map(Object object) {
    return DefaultProfileService.b((DefaultProfileService) target, (PendingThreePidEntity) object);
  }

  @Override
  public void n(DynamicRealmObject dynamicRealmObject) {
    MigrateAuthTo004.a((com.squareup.moshi.k)target, dynamicRealmObject);
  }

  // Piecewise transfer function: power segment from the threshold up, linear segment below it.
  @Override
  public double s(double x) {
    // Worked example with gamma 2.4, scale 1, offset 0, t 0.04, a2 0 and x 0.5: because 0.5 >=
    // 0.04 the power branch gives about 0.189. For x 0.01 the result is kWidth * 0.01 + b2.
    q07 params = (q07)target;
    double scale = params.b;
    double offset = params.c;
    double kWidth = params.d;
    double t = params.e;
    double a2 = params.f;
    double b2 = params.g;
    double gamma = params.a;
    return x >= t ? a2 + Math.pow(scale * x + offset, gamma) : kWidth * x + b2;
  }

  @Override
  // IOFunction
  public Object apply(Object o) throws IOException {
    // Kind 7 appends the character to the target Appendable and returns what append returns. Every
    // other kind treats the input as a byte array for the UncheckedFilterInputStream helper.
    switch (kind) {
      case 7:
        return ((Appendable)target).append(((Character)o).charValue());
      default:
        return UncheckedFilterInputStream.f((UncheckedFilterInputStream)target, (byte[])o);
    }
  }

  @Override // ToBooleanBiFunction
  public boolean applyAsBoolean(Object t, Object u) {
    // Returns whether u occurs within t, using the matching rule of the target Strings instance.
    return ((Strings)target).contains((CharSequence)t, (CharSequence)u);
  }

  @Override // IOTriConsumer
  public void accept(Object t, Object u, Object v) {
    UncheckedFilterWriter.b((UncheckedFilterWriter)target, (char[])t, (Integer)u, (Integer)v);
  }

}
