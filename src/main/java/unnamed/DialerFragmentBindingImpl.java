/*
 * Binds a dialer layout to a DialerDialogFragment.DialerHandler: every clickable key, label and
 * layout gets a numbered ClickCallback whose id is routed back into handleCallback, which appends
 * characters, deletes, dials, dismisses or transfers through the handler. Setting the handler or
 * transferActive sets a bit in mDirtyFlags and requests a rebind, and executeBindings takes and
 * clears those bits under the lock and updates only the views that depend on them. Bit 1 tracks
 * the handler, bit 2 tracks transferActive and bit 4 is the full rebind set by invalidateAll,
 * which wires every listener and background.
 */
package unnamed;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evrizo.mobile.android.CallTransferManager;
import com.evrizo.mobile.android.EvrizoCallsManager;
import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.ui.KeyboardlessEditText;
import com.evrizo.mobile.android.ui.voip.DialerDialogFragment;

public final class DialerFragmentBindingImpl extends DialerFragmentBinding implements ClickCallback.ClickHandler
{
    /**
     * Views that have IDs but no binding expressions, mapped to binding-array slots 21 to 29,
     * after the tagged views in slots 0 to 20.
     */
    public static final SparseIntArray sViewsWithIds;
    /**
     * Starts with every bit set until the constructor's invalidateAll replaces it with 4.
     */
    public long mDirtyFlags = -1L;
    /**
     * Each callback holds this binding and its id, and the id alone decides which branch
     * handleCallback takes.
     */
    public final ClickCallback mCallback8;
    public final ClickCallback mCallback20;
    public final ClickCallback mCallback4;
    public final ClickCallback mCallback16;
    public final ClickCallback mCallback3;
    public final ClickCallback mCallback11;
    public final ClickCallback mCallback9;
    public final ClickCallback mCallback17;
    public final ClickCallback mCallback5;
    public final ClickCallback mCallback12;
    public final ClickCallback mCallback10;
    public final ClickCallback mCallback6;
    public final ClickCallback mCallback18;
    public final ClickCallback mCallback13;
    public final ClickCallback mCallback1;
    public final ClickCallback mCallback19;
    public final ClickCallback mCallback7;
    public final ClickCallback mCallback15;
    public final ClickCallback mCallback2;
    public final ClickCallback mCallback14;

    static {
        sViewsWithIds = new SparseIntArray();
        DialerFragmentBindingImpl.sViewsWithIds.put(R.id.dial_string_layout, 21);
        DialerFragmentBindingImpl.sViewsWithIds.put(R.id.dialed_number, 22);
        DialerFragmentBindingImpl.sViewsWithIds.put(R.id.emergency_number, 23);
        DialerFragmentBindingImpl.sViewsWithIds.put(R.id.dialpad_container, 24);
        DialerFragmentBindingImpl.sViewsWithIds.put(R.id.dialpad_row_1, 25);
        DialerFragmentBindingImpl.sViewsWithIds.put(R.id.dialpad_row_2, 26);
        DialerFragmentBindingImpl.sViewsWithIds.put(R.id.dialpad_row_3, 27);
        DialerFragmentBindingImpl.sViewsWithIds.put(R.id.dialpad_row_4, 28);
        DialerFragmentBindingImpl.sViewsWithIds.put(R.id.bottom_bar, 29);
    }

    public DialerFragmentBindingImpl(final DataBindingComponent bindingComponent, final View view) {
        // Thirty slots cover the tagged views 0 to 20 plus the nine ID-only views from
        // sViewsWithIds.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 30, null, DialerFragmentBindingImpl.sViewsWithIds));
    }

    private DialerFragmentBindingImpl(final DataBindingComponent bindingComponent, final View view, final Object[] array) {
        // Array indexes must match the layout's view order; slots 21 to 24 are the ID-only views
        // from sViewsWithIds, the rest are tagged views.
        super(bindingComponent, view, (FloatingActionButton)array[14], (ImageView)array[1], (LinearLayout)array[12], (LinearLayout)array[2], (LinearLayout)array[3], (LinearLayout)array[4], (LinearLayout)array[5], (LinearLayout)array[6], (LinearLayout)array[7], (LinearLayout)array[8], (LinearLayout)array[9], (LinearLayout)array[10], (LinearLayout)array[13], (LinearLayout)array[11], (ConstraintLayout)array[21], (KeyboardlessEditText)array[22], (ConstraintLayout)array[0], (LinearLayout)array[24], (TextView)array[23], (ImageButton)array[16], (TextView)array[17], (LinearLayout)array[15], (ImageButton)array[19], (LinearLayout)array[18], (TextView)array[20]);
        // mapBindings found these views by their tags; the tags are cleared once the views are
        // held in fields.
        this.callButton.setTag(null);
        this.backspaceButton.setTag(null);
        this.digit0Button.setTag(null);
        this.digit1Button.setTag(null);
        this.digit2Button.setTag(null);
        this.digit3Button.setTag(null);
        this.digit4Button.setTag(null);
        this.digit5Button.setTag(null);
        this.digit6Button.setTag(null);
        this.digit7Button.setTag(null);
        this.digit8Button.setTag(null);
        this.digit9Button.setTag(null);
        this.poundButton.setTag(null);
        this.starButton.setTag(null);
        this.rootLayout.setTag(null);
        this.hideDialerButton.setTag(null);
        this.hideDialerLabel.setTag(null);
        this.hideDialerLayout.setTag(null);
        this.transferButton.setTag(null);
        this.transferLayout.setTag(null);
        this.transferLabel.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        view.setTag(R.id.dataBinding, this);
        this.mCallback8 = new ClickCallback(this, 8);
        this.mCallback20 = new ClickCallback(this, 20);
        this.mCallback4 = new ClickCallback(this, 4);
        this.mCallback16 = new ClickCallback(this, 16);
        this.mCallback3 = new ClickCallback(this, 3);
        this.mCallback11 = new ClickCallback(this, 11);
        this.mCallback9 = new ClickCallback(this, 9);
        this.mCallback17 = new ClickCallback(this, 17);
        this.mCallback5 = new ClickCallback(this, 5);
        this.mCallback12 = new ClickCallback(this, 12);
        this.mCallback10 = new ClickCallback(this, 10);
        this.mCallback6 = new ClickCallback(this, 6);
        this.mCallback18 = new ClickCallback(this, 18);
        this.mCallback13 = new ClickCallback(this, 13);
        this.mCallback1 = new ClickCallback(this, 1);
        this.mCallback19 = new ClickCallback(this, 19);
        this.mCallback7 = new ClickCallback(this, 7);
        this.mCallback15 = new ClickCallback(this, 15);
        this.mCallback2 = new ClickCallback(this, 2);
        this.mCallback14 = new ClickCallback(this, 14);
        // Sets the full-rebind bit 4 so the first executeBindings wires all listeners and sets
        // both visibilities.
        this.invalidateAll();
    }

    @Override
    public final void handleCallback(final int n) {
        switch (n) {
            default: {
                break;
            }
            // Transfer label, button and layout (ids 20, 19, 18) all run the same transferCall.
            case 20: {
                final DialerDialogFragment.DialerHandler p4 = this.handler;
                if (p4 != null) {
                    p4.transferCall();
                    break;
                }
                break;
            }
            case 19: {
                final DialerDialogFragment.DialerHandler p5 = this.handler;
                if (p5 != null) {
                    p5.transferCall();
                    break;
                }
                break;
            }
            case 18: {
                final DialerDialogFragment.DialerHandler p6 = this.handler;
                if (p6 != null) {
                    p6.transferCall();
                    break;
                }
                break;
            }
            // Hide label, button and layout (ids 17, 16, 15) share the same dismiss check.
            case 17: {
                final DialerDialogFragment.DialerHandler p7 = this.handler;
                // Calls dismiss() only when the fragment's showToolbar is false.
                if (p7 != null && !p7.fragment.showToolbar) {
                    p7.fragment.dismiss();
                    break;
                }
                break;
            }
            case 16: {
                final DialerDialogFragment.DialerHandler p8 = this.handler;
                if (p8 != null && !p8.fragment.showToolbar) {
                    p8.fragment.dismiss();
                    break;
                }
                break;
            }
            case 15: {
                final DialerDialogFragment.DialerHandler p9 = this.handler;
                if (p9 != null && !p9.fragment.showToolbar) {
                    p9.fragment.dismiss();
                    break;
                }
                break;
            }
            case 14: {
                final DialerDialogFragment.DialerHandler p10 = this.handler;
                if (p10 != null) {
                    final DialerDialogFragment fragment = p10.fragment;
                    final String string = fragment.binding.dialedNumber.getText().toString();
                    // Dialing needs an attached activity and a non-empty string, but the text is
                    // cleared and the dialog may be dismissed even when nothing was dialed.
                    if (fragment.getActivity() != null && !TextUtils.isEmpty(string)) {
                        EvrizoCallsManager.getInstance().dialNumber(string, fragment.getActivity(), null, null, null);
                    }
                    fragment.binding.dialedNumber.clearText();
                    if (!fragment.showToolbar) {
                        fragment.dismiss();
                        break;
                    }
                    break;
                }
                break;
            }
            case 13: {
                final DialerDialogFragment.DialerHandler p11 = this.handler;
                if (p11 != null) {
                    p11.appendChar('#');
                    break;
                }
                break;
            }
            case 12: {
                final DialerDialogFragment.DialerHandler p12 = this.handler;
                if (p12 != null) {
                    p12.appendChar('0');
                    break;
                }
                break;
            }
            case 11: {
                final DialerDialogFragment.DialerHandler p13 = this.handler;
                if (p13 != null) {
                    p13.appendChar('*');
                    break;
                }
                break;
            }
            case 10: {
                final DialerDialogFragment.DialerHandler p14 = this.handler;
                if (p14 != null) {
                    p14.appendChar('9');
                    break;
                }
                break;
            }
            case 9: {
                final DialerDialogFragment.DialerHandler p15 = this.handler;
                if (p15 != null) {
                    p15.appendChar('8');
                    break;
                }
                break;
            }
            case 8: {
                final DialerDialogFragment.DialerHandler p16 = this.handler;
                if (p16 != null) {
                    p16.appendChar('7');
                    break;
                }
                break;
            }
            case 7: {
                final DialerDialogFragment.DialerHandler p17 = this.handler;
                if (p17 != null) {
                    p17.appendChar('6');
                    break;
                }
                break;
            }
            case 6: {
                final DialerDialogFragment.DialerHandler p18 = this.handler;
                if (p18 != null) {
                    p18.appendChar('5');
                    break;
                }
                break;
            }
            case 5: {
                final DialerDialogFragment.DialerHandler p19 = this.handler;
                if (p19 != null) {
                    p19.appendChar('4');
                    break;
                }
                break;
            }
            case 4: {
                final DialerDialogFragment.DialerHandler p20 = this.handler;
                if (p20 != null) {
                    p20.appendChar('3');
                    break;
                }
                break;
            }
            case 3: {
                final DialerDialogFragment.DialerHandler p21 = this.handler;
                if (p21 != null) {
                    p21.appendChar('2');
                    break;
                }
                break;
            }
            case 2: {
                final DialerDialogFragment.DialerHandler p22 = this.handler;
                if (p22 != null) {
                    p22.appendChar('1');
                    break;
                }
                break;
            }
            // Backspace: with a selection the whole range is deleted, otherwise the character
            // before the caret goes; for example "123" with the caret at 3 runs delete(2, 3) and
            // leaves "12".
            case 1: {
                final DialerDialogFragment.DialerHandler p23 = this.handler;
                if (p23 != null) {
                    final KeyboardlessEditText f = p23.fragment.binding.dialedNumber;
                    if (f.getText().toString().length() > 0) {
                        final int selectionStart = f.getSelectionStart();
                        final int selectionEnd = f.getSelectionEnd();
                        if (selectionStart != selectionEnd) {
                            f.getText().delete(selectionStart, selectionEnd);
                        }
                        else if (selectionStart > 0) {
                            f.getText().delete(selectionStart - 1, selectionStart);
                        }
                        if (f.getText().length() == 0) {
                            f.setCursorVisible(false);
                            break;
                        }
                    }
                    break;
                }
                break;
            }
        }
    }

    @Override
    public final void executeBindings() {
        long mDirtyFlags;
        // Taking and clearing the flags under the lock means a setter called while this method
        // runs sets fresh bits and causes another pass instead of being lost.
        synchronized (this) {
            mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        final DialerDialogFragment.DialerHandler handler = this.handler;
        final boolean transferActive = this.transferActive;
        // Only on a full rebind; the extra bits OR'd in record which colour branch was taken, for
        // example a dark dialpad background adds 16 and 1024.
        final long initialFlags = mDirtyFlags & 4L;
        if (initialFlags != 0L) {
            if (initialFlags != 0L) {
                mDirtyFlags |= UiUtils.isDarkColor(getColorFromResource(this.transferButton, R.color.dialpad_background)) ? 16L : 8L;
            }
            if ((mDirtyFlags & 4L) != 0L) {
                mDirtyFlags |= UiUtils.isDarkColor(getColorFromResource(this.hideDialerButton, R.color.dialpad_background)) ? 1024L : 512L;
            }
        }
        // Mask 5 is non-zero for a handler change (bit 1) or a full rebind (bit 4).
        final long handlerFlags = mDirtyFlags & 5L;
        final int hidden = 8;
        int hideLayoutVisibility = 0;
        int transferLayoutVisibility;
        if (handlerFlags != 0L) {
            boolean transferPossible;
            // Without a handler, transfer counts as unavailable, so the transfer layout gets
            // visibility 8 (View.GONE) whatever CallTransferManager reports.
            if (handler != null) {
                transferPossible = CallTransferManager.isTransferAvailable();
            }
            else {
                transferPossible = false;
            }
            if (handlerFlags != 0L) {
                mDirtyFlags |= transferPossible ? 256L : 128L;
            }
            if (!transferPossible) {
                transferLayoutVisibility = 8;
            }
            else {
                transferLayoutVisibility = 0;
            }
        }
        else {
            // When neither bit 1 nor bit 4 is set this value is not applied, since the
            // setVisibility call below checks the same mask.
            transferLayoutVisibility = 0;
        }
        // Mask 6 covers a transferActive change (bit 2) or a full rebind; an active transfer hides
        // the hide-dialer layout, e.g. transferActive true gives visibility 8.
        final long transferFlags = mDirtyFlags & 6L;
        if (transferFlags != 0L) {
            if (transferFlags != 0L) {
                mDirtyFlags |= transferActive ? 64L : 32L;
            }
            hideLayoutVisibility = !transferActive ? 0 : hidden;
        }
        // Listeners and backgrounds are set only on a full rebind, since the callbacks are final
        // and the dialpad colour comes from a resource rather than from the handler or
        // transferActive.
        if ((mDirtyFlags & 0x4L) != 0x0L) {
            this.callButton.setOnClickListener(this.mCallback14);
            this.backspaceButton.setOnClickListener(this.mCallback1);
            this.digit0Button.setOnClickListener(this.mCallback12);
            this.digit1Button.setOnClickListener(this.mCallback2);
            this.digit2Button.setOnClickListener(this.mCallback3);
            this.digit3Button.setOnClickListener(this.mCallback4);
            this.digit4Button.setOnClickListener(this.mCallback5);
            this.digit5Button.setOnClickListener(this.mCallback6);
            this.digit6Button.setOnClickListener(this.mCallback7);
            this.digit7Button.setOnClickListener(this.mCallback8);
            this.digit8Button.setOnClickListener(this.mCallback9);
            this.digit9Button.setOnClickListener(this.mCallback10);
            this.poundButton.setOnClickListener(this.mCallback13);
            this.starButton.setOnClickListener(this.mCallback11);
            final View hideView = this.hideDialerButton;
            // A dark dialpad background gets the _w drawable and a light one the _b drawable; the
            // transfer button below follows the same rule.
            hideView.setBackground(AppCompatResources.getDrawable(hideView.getContext(), UiUtils.isDarkColor(getColorFromResource(hideView, R.color.dialpad_background)) ? R.drawable.voip_dialler_hide_w : R.drawable.voip_dialler_hide_b));
            this.hideDialerButton.setOnClickListener(this.mCallback16);
            this.hideDialerLabel.setOnClickListener(this.mCallback17);
            this.hideDialerLayout.setOnClickListener(this.mCallback15);
            final View transferView = this.transferButton;
            transferView.setBackground(AppCompatResources.getDrawable(transferView.getContext(), UiUtils.isDarkColor(getColorFromResource(transferView, R.color.dialpad_background)) ? R.drawable.voip_dialler_transfer_w : R.drawable.voip_dialler_transfer_b));
            this.transferButton.setOnClickListener(this.mCallback19);
            this.transferLayout.setOnClickListener(this.mCallback18);
            this.transferLabel.setOnClickListener(this.mCallback20);
        }
        // Applied only when bit 2 or bit 4 was set; otherwise the layout keeps its current
        // visibility.
        if ((mDirtyFlags & 0x6L) != 0x0L) {
            this.hideDialerLayout.setVisibility(hideLayoutVisibility);
        }
        // Applied only when bit 1 or bit 4 was set.
        if ((mDirtyFlags & 0x5L) != 0x0L) {
            this.transferLayout.setVisibility(transferLayoutVisibility);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags == 0L) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, dropping bits 1 and 2, because bit 4 alone makes
            // executeBindings recompute both visibilities.
            this.mDirtyFlags = 4L;
        }
        this.requestRebind();
    }

    @Override
    protected final boolean onFieldChange(final int n, final Object o, final int n2) {
        return false;
    }

    @Override
    public final void setPresenter(final DialerDialogFragment.DialerHandler p) {
        this.handler = p;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        this.notifyPropertyChanged(16);
        this.requestRebind();
    }

    @Override
    public final void setTransferActive(final boolean q) {
        this.transferActive = q;
        synchronized (this) {
            this.mDirtyFlags |= 0x2L;
        }
        this.notifyPropertyChanged(29);
        this.requestRebind();
    }
}
