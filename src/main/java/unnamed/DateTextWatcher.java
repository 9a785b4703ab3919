/*
 * Subclasses com.google.android.material.datepicker.b, forwarding the pattern, date format, first
 * input layout and the a argument to its constructor. It keeps the host, selection listener and a
 * second input layout in final fields, which nothing in this class reads.
 */
package unnamed;

import com.google.android.material.textfield.TextInputLayout;

import java.text.SimpleDateFormat;

public final class DateTextWatcher extends com.google.android.material.datepicker.b {
    public final DateInputHost host;
    public final DateSelectionListener selectionListener;
    public final TextInputLayout inputLayout;

    public DateTextWatcher(final DateInputHost host, final String pattern, final SimpleDateFormat dateFormat, final TextInputLayout textInputLayout, final com.google.android.material.datepicker.a constraints, final DateSelectionListener selectionListener, final TextInputLayout inputLayout) {
        super(pattern, dateFormat, textInputLayout, constraints);
        this.host = host;
        this.selectionListener = selectionListener;
        this.inputLayout = inputLayout;
    }
}
