/*
 * Dial pad dialog that inflates either a toolbar layout or a dimmed fullscreen layout, chosen by
 * the showToolbar argument, and sends entered numbers to call transfer. onCreateView picks the
 * binding, sizes the pad, wires long-press shortcuts, and adds a text watcher that normalizes the
 * dial string and toggles the buttons and the emergency notice. The inner DialerHandler is bound
 * into the layout. It transfers through the blind-transfer dialog when CallStateManager has an
 * active call, and through CallTransferManager.startTransfer otherwise. onResume registers for
 * connection and transfer-mode callbacks that show or hide the transfer option, and onPause
 * removes them.
 */
package com.evrizo.mobile.android.ui.voip;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.google.android.material.appbar.MaterialToolbar;
import com.evrizo.mobile.android.CallTransferManager;
import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.EvrizoCallsManager;
import com.evrizo.mobile.android.alerts.EvrizoAlertsManager;
import com.evrizo.mobile.android.permissions.PermissionsHandler;
import com.evrizo.mobile.android.evrizo.R;

import unnamed.BaseFragment2;
import unnamed.ConnectionStateListener;
import unnamed.CallStateManager;
import unnamed.DialerFragmentBinding;
import unnamed.DialpadLayoutListener;
import unnamed.FullscreenDialerBinding;
import unnamed.ToolbarDialerBinding;
import unnamed.ToolbarHelper;
import unnamed.TransferAware;

public class DialerDialogFragment extends BaseFragment2 implements TransferAware, ConnectionStateListener {

	/**
	 * Assigned in onCreateView from whichever layout was inflated. The handler, listeners and
	 * lifecycle methods all read it.
	 */
	public DialerFragmentBinding binding;
	/**
	 * Stays false when no arguments are given, which means fullscreen mode; in that mode transfer
	 * callbacks also dismiss the dialog.
	 */
	public boolean showToolbar = false;
	
	public DialerHandler callHandler;

	 /**
	  * Set as the handler of the inflated layout, so views in that layout call into it.
	  */
	 public final class DialerHandler {
		 public final DialerDialogFragment fragment = DialerDialogFragment.this;

		 /**
		  * Empty input is ignored. The same number is passed as both number arguments.
		  */
		 public final void transferCall() {
			 final String number = binding.dialedNumber.getText().toString();
			 if(TextUtils.isEmpty(number))
				 return;
			 final DialerDialogFragment fragment = DialerDialogFragment.this;
			 final CallStateManager transferSession = CallStateManager.getInstance();
			 // With an active call the number goes to the blind transfer dialog. Otherwise
			 // startTransfer runs, and its callbacks clear the field on both success and failure.
			 if (transferSession.activeCall != null) {
				 CallTransferManager.showVoipBlindTransferDialog(number, number, fragment.getContext());
			 } else {
				 CallTransferManager.startTransfer((AppCompatActivity)fragment.getActivity(), number, number, new CallTransferManager.TransferListener() {
					 @Override
					 public final void onTransferStarted(final CallTransferManager.Transport transport, final MobileConfig.TransferTypes type, final String s) {
						 final DialerDialogFragment fragment = DialerDialogFragment.this;
						 // Only a blind transfer over HTTP shows the done alert here; other
						 // transfer kinds get no alert from this callback.
						 if (type == MobileConfig.TransferTypes.BLIND_TRANSFER && transport == CallTransferManager.Transport.HTTP) {
							 final EvrizoAlertsManager instance = EvrizoAlertsManager.getInstance();
							 final int n = R.string.transfer_done;
							 EvrizoAlertsManager.showAlert(n, 0);
						 }
						 fragment.binding.dialedNumber.clearText();
						 // In toolbar mode the dialer stays open for another number, and only
						 // fullscreen mode closes it.
						 if (!fragment.showToolbar) {
							 fragment.dismiss();
						 }
					 }

					 @Override
					 public void onTransferFailed(final CallTransferManager.Transport transport, final int n, final String s) {
						 EvrizoAlertsManager.getInstance().showMessage("transferfailed", s, true);
						 final DialerDialogFragment fragment = DialerDialogFragment.this;
						 fragment.binding.dialedNumber.clearText();
						 if (!fragment.showToolbar) {
							 fragment.dismiss();
						 }
					 }
				 });
			 }
		 }

        /**
         * Characters go through the field's insertChar, so the text watcher then converts the text
         * and updates the buttons.
         */
        public final void appendChar(char c) {
            binding.dialedNumber.insertChar(c);
        }
    }

	/**
	 * Disabled buttons are dimmed to 0.7 alpha, a lighter dim than the call screen uses.
	 */
	public static void setButtonEnabled(View view, boolean enabled) {
		view.setEnabled(enabled);
		if(enabled)
			view.setAlpha(1.0f);
		else view.setAlpha(0.7f);
	}

	@Override
	public void onTransferModeChanged(boolean enabled) {
		setOptionsVisible(enabled);
	}

	@Override
	public void onDisconnected() {
		// Losing or regaining the connection both recompute transfer availability instead of
		// assuming a value.
		boolean canTransfer = CallTransferManager.isTransferAvailable();
		setOptionsVisible(canTransfer);
	}

	@Override
	public void onConnected() {
		boolean canTransfer = CallTransferManager.isTransferAvailable();
		setOptionsVisible(canTransfer);
	}

	/**
	 * Both arguments are dimension resource ids, converted here to pixel sizes for the call
	 * button.
	 */
	public final void setFabSizes(int defaultSize, int defaultIconSize) {
		binding.callButton.setCustomSize(getResources().getDimensionPixelSize(defaultSize));
		binding.callButton.setMaxImageSize(getResources().getDimensionPixelSize(defaultIconSize));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getArguments() != null) {
			showToolbar = getArguments().getBoolean("showToolbar", false);
		}
		callHandler = new DialerHandler();

        View v = null;
		if (showToolbar) {
			ToolbarDialerBinding toolbarDialerBinding = DataBindingUtil.inflate(inflater, R.layout.voip_dialer_toolbar, container, false);
			toolbarDialerBinding.setHandler(callHandler);
			toolbarDialerBinding.executePendingBindings();
			binding = toolbarDialerBinding.dialer;
            v = toolbarDialerBinding.getRoot();
		} else {
			FullscreenDialerBinding fullscreenDialerBinding = DataBindingUtil.inflate(inflater, R.layout.voip_dialer_fullscreen, container, false);
			fullscreenDialerBinding.setHandler(callHandler);
			fullscreenDialerBinding.executePendingBindings();
			binding = fullscreenDialerBinding.dialer;
            v = fullscreenDialerBinding.getRoot();
		}

		ConstraintLayout.LayoutParams dialpadLayoutParams = (ConstraintLayout.LayoutParams) binding.dialpadLayout.getLayoutParams();
		ConstraintLayout.LayoutParams displayLayoutParams = (ConstraintLayout.LayoutParams) binding.dialStringLayout.getLayoutParams();
		
		// Toolbar mode drops the 11:10 ratio, caps the pad height and lets a global layout
		// listener adjust the pad once it is measured. Fullscreen mode keeps the ratio and resets
		// the max height to 0.
		if (showToolbar) {
			dialpadLayoutParams.dimensionRatio = null;
			dialpadLayoutParams.matchConstraintMaxHeight = getResources().getDimensionPixelSize(R.dimen.dialpad_max_height);
			displayLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dialer_dial_string_margin_top);
			setFabSizes(R.dimen.dialer_fab_size, R.dimen.dialer_fab_icon);
			ViewTreeObserver vto = binding.dialpadLayout.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new DialpadLayoutListener(this, binding.dialpadLayout));
		} else {
			dialpadLayoutParams.dimensionRatio = "11:10";
			dialpadLayoutParams.matchConstraintMaxHeight = 0;
			displayLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dialer_dial_string_margin_top_fullscreen);
			setFabSizes(R.dimen.dialer_fab_size, R.dimen.dialer_fab_icon);
		}
		// The edited params are set back on the views so the changes take effect.
		binding.dialpadLayout.setLayoutParams(dialpadLayoutParams);
		binding.dialStringLayout.setLayoutParams(displayLayoutParams);

        // A long press on backspace clears the whole number.
        binding.backspaceButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                binding.dialedNumber.clearText();
                return true;
            }
        });

        // A long press on 0 inserts '+'.
        binding.digit0Button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                binding.dialedNumber.insertChar('+');
                return true;
            }
        });

        binding.starButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // ',' once digits have been entered, otherwise '*'
                int c = '*';
                CharSequence txt = binding.dialedNumber.getText();
                if (txt.length() > 0)
                    c = ',';
                binding.dialedNumber.insertChar((char) c);

                return true;
            }
        });

        binding.poundButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // ';' once digits have been entered, otherwise '#'
                int c = '#';
                CharSequence txt = binding.dialedNumber.getText();
                if (txt.length() > 0)
                    c = ';';
                binding.dialedNumber.insertChar((char) c);

                return true;
            }
        });

        // All three start disabled, and the text watcher enables them once the field has text.
        setButtonEnabled(binding.callButton, false);
        setButtonEnabled(binding.backspaceButton, false);
        setButtonEnabled(binding.transferLayout, false);
		
		// Without call permission the notice shows the no-emergency text, and its visibility is
		// left as the layout sets it, since the watcher only toggles visibility when permission is
		// granted.
		final boolean hasPermission = PermissionsHandler.isGranted(PermissionsHandler.getInstance().callPermissions);
		if (hasPermission) {
			binding.emergencyNumber.setText(R.string.emergency_number);
			binding.emergencyNumber.setVisibility(View.INVISIBLE);
		} else {
			binding.emergencyNumber.setText(R.string.no_emergency_calls);
		}

		binding.dialedNumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String number = s.toString();
				EvrizoCallsManager callsManager;
				if (!TextUtils.isEmpty(number)) {
					// setText runs only when the conversion changed the text, and the cursor is
					// then moved to the end of the converted string.
					String converted = CursorUtils.convertDialString(number);
					if (!TextUtils.equals(converted, s.toString())) {
						binding.dialedNumber.setText(converted);
						binding.dialedNumber.setSelection(converted.length());
					}
					number = converted;
				}

				// The call, backspace and transfer buttons follow whether the converted number is
				// non-empty.
				if (number.length() > 0) {
					setButtonEnabled(binding.callButton, true);
					setButtonEnabled(binding.backspaceButton, true);
					setButtonEnabled(binding.transferLayout, true);
				} else {
					setButtonEnabled(binding.callButton, false);
					setButtonEnabled(binding.backspaceButton, false);
					setButtonEnabled(binding.transferLayout, false);
				}

				final PermissionsHandler handler = PermissionsHandler.getInstance();
				final boolean hasPermission = PermissionsHandler.isGranted(handler.callPermissions);
				// Permission is checked again on every change, and only then does the emergency
				// notice appear for emergency numbers.
				if (hasPermission) {
					callsManager = EvrizoCallsManager.getInstance();
					boolean emergency = callsManager.isEmergencyNumber(number);
					if (emergency) {
						binding.emergencyNumber.setVisibility(View.VISIBLE);
					} else {
						binding.emergencyNumber.setVisibility(View.INVISIBLE);
					}
				}
			}

		});

		// Hidden until onStart shows it, either at once or after the fullscreen delay.
		binding.dialStringLayout.setVisibility(View.INVISIBLE);
		binding.dialStringLayout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Forwards the long press to the number field. Returning false leaves the event
				// unconsumed.
				binding.dialedNumber.performLongClick();
				return false;
			}
		});

		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (showToolbar) {
			// The toolbar is looked up and set up only in toolbar mode.
			final MaterialToolbar toolbar = view.findViewById(R.id.toolbar);
			ToolbarHelper.setupToolbar(this, toolbar);
		}
	}

	/**
	 * GONE, not INVISIBLE, so the hidden transfer option takes no space in the layout.
	 */
	public final void setOptionsVisible(boolean visible) {
		if (visible) {
			binding.transferLayout.setVisibility(View.VISIBLE);
		} else {
			binding.transferLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
    public void onPause() {
        super.onPause();
		// Removes both listeners added in onResume, so no callbacks reach a paused fragment.
		EvrizoApplication.Companion.getInstance().removeConnectionStateListener(this);
		CallTransferManager.removeListener(this);
    }

	@Override
	public void onResume() {
		super.onResume();
		EvrizoApplication.Companion.getInstance().addConnectionStateListener(this);
		CallTransferManager.addListener(this);
		// Focus is requested on the main thread 50 ms later, not during onResume itself.
		EvrizoApplication.Companion.runOnMainThreadDelayed(new Runnable() {
			@Override
			public void run() {
				binding.dialedNumber.requestFocus();
			}
		}, 50);
	}

	@Override
	public void onStart() {
		super.onStart();

		Dialog dlg = getDialog();
		// The dim and animation apply only when a dialog exists in fullscreen mode. Otherwise the
		// dial string is simply made visible.
		if (dlg != null && !showToolbar) {
			Window w = dlg.getWindow();
			if (w != null) {
				WindowManager.LayoutParams lp = w.getAttributes();
				// The window is drawn at 95% opacity over a 70% dim behind it.
				lp.alpha = 0.95f;
				lp.dimAmount = 0.7f;
				lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
				w.setAttributes(lp);

				updateWindowLayout();
			}


			final Runnable animationTask = new Runnable() {
				@Override
				public void run() {
					binding.rootLayout.setVisibility(View.VISIBLE);
					binding.dialStringLayout.setVisibility(View.VISIBLE);
					binding.hideDialerButton.animate().rotation(0);
					binding.dialStringLayout.startAnimation(AnimationUtils.loadAnimation(EvrizoApplication.Companion.getInstance(), R.anim.popin));
				}
			};
			// After 500 ms the root and dial string are revealed, the hide button rotates back to
			// 0, and the popin animation plays.
			EvrizoApplication.Companion.runOnMainThreadDelayed(animationTask, 500);
		} else {
			binding.dialStringLayout.setVisibility(View.VISIBLE);
		}
	}
}
