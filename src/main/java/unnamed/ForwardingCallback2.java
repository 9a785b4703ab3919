/*
 * Adapts one stored target to many callback interfaces. Each method casts the target to the type
 * its interface use needs and either delegates to it or reads its fields. Only the method that
 * matches the stored object can run without a ClassCastException. Two methods hold logic of their
 * own: onDateSet clamps and shows a recurrence end date, and evaluate computes a two-part curve
 * from stored parameters.
 */
package unnamed;

import android.text.format.DateFormat;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDragHandleView;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOPredicate;
import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.input.CharSequenceInputStream;
import org.apache.commons.io.input.UncheckedBufferedReader;
import org.gallarel.android.sdk.internal.database.model.threads.ThreadSummaryEntity;
import org.gallarel.android.sdk.internal.session.room.threads.DefaultThreadsService;

public final class ForwardingCallback2 implements PresenceScheduleFragment.DatePickedListener, ExecuteCallback, IOSupplier, Mappers.InsetsListener, IOPredicate, ViewAnimationHandler, IOFunction, AccessibilityActions.Command {
   public final Object target;

   public ForwardingCallback2(Object target) {
      this.target = target;
   }

   @Override
   public boolean perform(View view) {
      BottomSheetDragHandleView handle = (BottomSheetDragHandleView)this.target;
      int actionId = BottomSheetDragHandleView.A;
      return handle.a();
   }

   @Override
   public Object apply(Object value) {
      return UncheckedBufferedReader.K((UncheckedBufferedReader)this.target, (char[])value);
   }

   @Override
   public void onDateSet(int year, int month, int day) {
      PresenceScheduleFragment fragment = (PresenceScheduleFragment)this.target;
      // The chosen day is set to 23:59. Calendar months are zero-based, and seconds keep the
      // calendar's previous value.
      fragment.recurrenceEndCalendar.set(year, month, day, 23, 59);
      // The recurrence may not end before the event itself
      if (fragment.recurrenceEndCalendar.compareTo(fragment.endCalendar) < 0) {
         // The whole end time is copied, so the recurrence end equals the event end rather than
         // the end of that day.
         fragment.recurrenceEndCalendar.setTime(fragment.endCalendar.getTime());
      }

      // The label is the weekday abbreviation, a comma and the locale's medium date, such as "Mon,
      // " followed by that date.
      fragment.recurrenceEndButton.setText(DateFormat.format("EEE", fragment.recurrenceEndCalendar.getTime()) + ", " + DateFormat.getMediumDateFormat(fragment.getActivity()).format(fragment.recurrenceEndCalendar.getTime()));
      ViewEffects.of(fragment.recurrenceEndButton).start();
   }

   @Override
   public Object execute() {
      ((ActionOwner)this.target).pending.run();
      return null;
   }

   @Override
   public Object get() {
      return CharSequenceInputStream.a((CharSequenceInputStream.Builder)this.target);
   }

   @Override
   public Object map(Object value) {
      return DefaultThreadsService.d((DefaultThreadsService)this.target, (ThreadSummaryEntity)value);
   }

   @Override
   public double evaluate(double value) {
      CurveParams params = (CurveParams)this.target;
      double scale = params.scale;
      double offset = params.offset;
      double slope = params.slope;
      double breakpoint = params.breakpoint;
      double gamma = params.gamma;
      double result;
      // Power segment above the breakpoint, linear segment below it
      if (value >= breakpoint * slope) {
         result = Math.pow(value, 1.0D / gamma);
         result = (result - offset) / scale;
      } else {
         result = value / slope;
      }

      return result;
   }

   @Override
   public boolean test(Object value) {
      return IOPredicate.q((IOPredicate)this.target, value);
   }
}
