/*
 * Shows up to two concurrent VoIP calls in a dialog, using two slots of a data-bound layout
 * (callOne and callTwo), and keeps them in step with call-engine events. The fragment registers
 * itself with the engine's call service as state, lifecycle and conference listener in onCreate
 * and unregisters in onDestroy. It listens for audio device changes only between onResume and
 * onPause. Engine callbacks mostly end in onCallStateChanged, which chooses the incoming, outgoing
 * or connected layout and then points the CallController at the call the controls should act on.
 * The layout code shares state through the binding's two slots, the CallSelector's static
 * selection, the controller's current call and the CallStateManager singleton. Contact photos are
 * fetched on the io scheduler and applied to views on the main thread.
 */
package com.evrizo.mobile.android.ui.voip;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.ArcMotion;
import android.transition.ChangeBounds;
import android.transition.Fade;
import android.transition.Slide;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.Observable;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.EntryPoints;

import com.evrizo.engine.sdk.Call;
import com.evrizo.engine.sdk.CallConferenceListener;
import com.evrizo.engine.sdk.CallLifecycleListener;
import com.evrizo.engine.sdk.CallParty;
import com.evrizo.engine.sdk.CallStateListener;
import com.evrizo.engine.sdk.DefaultDtmfToneGenerator;
import com.evrizo.engine.sdk.audiohandling.AppRTCAudioManager;
import com.evrizo.engine.sdk.audiohandling.AudioManagerEvents;
import com.evrizo.mobile.android.AppEvents;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.contacts.core.ContactFetcher;
import com.evrizo.mobile.android.contacts.core.ContactInfoApiService;
import com.evrizo.mobile.android.intents.Actions;
import com.evrizo.mobile.android.permissions.BluetoothPermissionRequester;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactInfoWithImage;
import com.evrizo.mobile.android.evrizo.R;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;

import unnamed.AudioRouteHelper;
import unnamed.BaseCallFragment;
import unnamed.CallParticipantsAdapter;
import unnamed.CallSelector;
import unnamed.CallStateManager;
import unnamed.DiversionViewModel;
import unnamed.DismissTask;
import unnamed.LocalAvatarFetch;
import unnamed.Logger2;
import unnamed.UiUtils;
import unnamed.VoipInCallBinding;

public class VoipDialogFragment extends BaseCallFragment implements
        CallLifecycleListener, CallStateListener, CallConferenceListener {

    private static final String TAG = "VoipDialogFragment";

    /**
     * Static reference to a fragment instance; onDestroy sets it back to null.
     */
    public static VoipDialogFragment instance;

    /**
     * Created in onCreateView. Nearly every method reads the slots through it, so those methods
     * need the view to exist first.
     */
    public VoipInCallBinding binding;

    /**
     * Holds the call that the shared controls act on. Most call events replace that call, and
     * property changes it raises are handled by the callback set up in onCreateView.
     */
    public CallController callController;

    /**
     * Picks which slot is highlighted. The selection itself is read through static methods, and
     * this instance is also the dialpad controller of the binding.
     */
    public CallSelector callSelector;

    public AudioRouteHelper audioRouteHelper;

    /**
     * Created once, lazily, in requestPermissions and reused after that.
     */
    public BluetoothPermissionRequester permissionRequest;

    /**
     * Taken from the activity's ViewModelProvider, so onDismiss can deliver its dismiss event to
     * observers in the activity.
     */
    public DiversionViewModel viewModel;

    /**
     * Registered as the DTMF tone listener in onCreate, then unregistered and released in
     * onDestroy. A released generator is not used again by this instance.
     */
    public final DefaultDtmfToneGenerator dtmfToneGenerator = new DefaultDtmfToneGenerator();

    /**
     * Kept in one field so onPause unregisters the same listener object that onResume registered.
     * Creating a new method reference each time would leave the old listener attached.
     */
    public final AudioManagerEvents audioDeviceListener = this::updateAudioDevice;

    /**
     * Returns a new list of size n + 2: a placeholder party named "Header", the participants in
     * their original order, then a "Footer" placeholder. For three participants the result has
     * five entries with the real parties at indexes 1 to 3. The input list is left unchanged.
     */
    public static ArrayList<CallParty> addHeaderFooter(ArrayList<CallParty> getParticipants) {
        ArrayList<CallParty> newList = new ArrayList<>();
        CallParty header = new CallParty("Header", null, null, null);
        CallParty footer = new CallParty("Footer", null, null, null);

        newList.add(header);
        newList.addAll(getParticipants);
        newList.add(footer);
        return newList;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching to the container because the dialog attaches the returned
        // view itself.
        View view = inflater.inflate(R.layout.voip_incall, container, false);
        binding = VoipInCallBinding.bind(view);

        viewModel = new ViewModelProvider(requireActivity()).get(DiversionViewModel.class);
        // The controller gets the binding and this fragment so it can act on both slots.
        callController = new CallController(binding, this);
        final Bundle args = getArguments();
        // Without arguments, customName keeps its default value.
        if (args != null) {
            callController.customName = args.getString("arg_display_name");
        }
        callSelector = new CallSelector(binding);
        audioRouteHelper = new AudioRouteHelper(getContext());

        // Every call the session already holds is placed into a slot. Because reselect is false,
        // addCall does not set the controller's call directly, but the state handling at the end
        // of addCall still can.
        List<Call> calls = CallStateManager.getInstance().getCalls();
        for (Call call : calls) {
            Logger2.log(Log.DEBUG, TAG, "Adding calls in loop");
            addCall(call, false);
        }

        binding.setCallController(callController);
        binding.setDialpadController(callSelector);
        binding.setAudioRouteHelper(audioRouteHelper);

        // Reacts to the controller's property ids. Ids not listed here are ignored.
        callController.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable controller, int action) {
                switch (action) {
                    case 3: {
                        // getActivity() is checked first because requireActivity() throws once the
                        // fragment is detached.
                        if (getActivity() != null && requireActivity() instanceof BackPressCallback) {
                            // notify dialer about back pressed action.
                            ((BackPressCallback) requireActivity()).onBackRequested();
                        }
                        // The dialog is dismissed even when the activity does not implement
                        // BackPressCallback.
                        dismissDialog(false, false);
                        break;
                    }
                    case 17: {
                        // Shows the dialpad while the controller's isLocalHold is true and hides
                        // it otherwise.
                        animateDialpad(VoipDialogFragment.this, callController.isLocalHold);
                        binding.refresh();
                        break;
                    }
                    case 22:
                        binding.refresh();
                        break;
                    case 23:
                        // Appends the last DTMF digit to the digits already shown. For example,
                        // "12" plus '3' becomes "123".
                        final String digits = binding.dialpad.dialedDigits.getText() + String.valueOf(callController.lastDtmfDigit);
                        binding.dialpad.dialedDigits.setText(digits);
                        break;
                    case 24:
                        dismissDialog(false, false);
                        break;
                }
            }
        });

        // When the selector raises id 6 with suppressSelect set, the local hold is cleared and the
        // dialpad is hidden.
        callSelector.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable controller, int action) {
                switch (action) {
                    case 6:
                        if (callSelector.suppressSelect) {
                            callController.isLocalHold = false;
                            // This notification also runs case 17 of the controller callback
                            // above, which animates with isLocalHold already false.
                            callController.notifyPropertyChanged(17);
                            animateDialpad(VoipDialogFragment.this, false);
                            binding.refresh();
                        }
                        break;
                }
            }
        });

        // call one selection
        binding.callOne.photoContainer.setOnClickListener(v -> {
            Logger2.log(Log.DEBUG, TAG, " CallOne clicked");
            // Taps do nothing while selection is disabled or locked.
            if (CallSelector.isSelectionEnabled() && !CallSelector.isSelectionLocked()) {
                callSelector.select(binding.callOne.call);
                updateCallHighlight();
            }
        });

        binding.callOne.photoView.setOnClickListener(v -> {
            Logger2.log(Log.DEBUG, TAG, " CallOne clicked");
            if (CallSelector.isSelectionEnabled() && !CallSelector.isSelectionLocked()) {
                callSelector.select(binding.callOne.call);
                updateCallHighlight();
            }
        });

        // call two selection
        binding.callTwo.photoContainer.setOnClickListener(v -> {
            Logger2.log(Log.DEBUG, TAG, " CallTwo clicked");
            if (CallSelector.isSelectionEnabled() && !CallSelector.isSelectionLocked()) {
                callSelector.select(binding.callTwo.call);
                updateCallHighlight();
            }
        });

        // Starts as true, so an empty call list also leads to the permission request below.
        boolean allCallsInTransfer = true;

        for (Call call : calls) {
            // A single call that is not in transfer is enough to skip the request.
            if (!CallStateManager.getInstance().isInTransfer(call)) {
                allCallsInTransfer = false;
            }
        }
        if (allCallsInTransfer) {
            requestPermissions();
        }

        return view;
    }

    @Override
    public void onDestroy() {
        // Removes the four listeners that onCreate registered, in the same order.
        EvrizoApplication.AppHelper.getInstance().getEngineManager().engine.getCallService().unRegisterCallStateListener(this);
        EvrizoApplication.AppHelper.getInstance().getEngineManager().engine.getCallService().unregisterCallServiceListener(this);
        EvrizoApplication.AppHelper.getInstance().getEngineManager().engine.getCallService().unRegisterCallConferenceListener(this);
        EvrizoApplication.AppHelper.getInstance().getEngineManager().engine.getCallService().unRegisterCallDtmfToneListener(dtmfToneGenerator);
        // Released only after it is unregistered, so no tone callback reaches a released
        // generator.
        dtmfToneGenerator.release();
        instance = null;
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The dismiss event is posted only when a call is still active and the dismissal was not
        // caused by a configuration change such as rotation. That way an observer can bring the
        // call screen back.
        super.onDismiss(dialog);
        boolean hasUnfinishedCalls = CallStateManager.hasActiveCall();
        boolean isConfigChange = getActivity() != null && getActivity().isChangingConfigurations();
        if (hasUnfinishedCalls && !isConfigChange) {
            viewModel.getDismissEvent().setValue(true);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners are registered here, before onCreateView, and stay registered until onDestroy.
        super.onCreate(savedInstanceState);

        Logger2.debug(TAG, "new engine");
        EvrizoApplication.AppHelper.getInstance().getEngineManager().engine.getCallService().registerCallStateListener(this);
        EvrizoApplication.AppHelper.getInstance().getEngineManager().engine.getCallService().registerCallServiceListener(this);
        EvrizoApplication.AppHelper.getInstance().getEngineManager().engine.getCallService().registerCallConferenceListener(this);
        EvrizoApplication.AppHelper.getInstance().getEngineManager().engine.getCallService().registerCallDtmfToneListener(dtmfToneGenerator);
    }



    @Override
    public void onPause() {
        super.onPause();
        // Stops audio route updates while the fragment is not in the foreground.
        EvrizoApplication.AppHelper.getInstance().getEngineManager().engine.getAudioController().unRegisterAudioDevicesListener(audioDeviceListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pushes the current device state to the UI first, then registers for changes, then asks
        // the controller to refresh its list. Changes found by that refresh reach the listener
        // that was just registered.
        Set<AppRTCAudioManager.AudioDevice> availableDevices = EvrizoApplication.AppHelper.getInstance().getEngineManager().engine.getAudioController().getAvailableAudioDevices();
        AppRTCAudioManager.AudioDevice selectedDevice = EvrizoApplication.AppHelper.getInstance().getEngineManager().engine.getAudioController().getSelectedAudioDevice();
        updateAudioDevice(selectedDevice, availableDevices);
        EvrizoApplication.AppHelper.getInstance().getEngineManager().engine.getAudioController().registerAudioManagerEventsListener(audioDeviceListener);
        EvrizoApplication.AppHelper.getInstance().getEngineManager().engine.getAudioController().refreshAudioDevicesList();
    }


    /**
     * Fills slot one when it is empty, otherwise fills slot two, unless the call is already in
     * slot one. A call with the same id as slot one's call is not bound again. When slot two is
     * already filled, its call is replaced. reselect only decides whether a call placed in slot
     * one becomes the controller's call.
     */
    public final void addCall(Call call, boolean reselect) {
        if (binding.callOne.call == null) {
            Logger2.log(Log.DEBUG, TAG, "added 1st call -> start: " + call.getUniqueId());
            if (reselect) {
                callController.setCall(call);
            }
            binding.callOne.bind(call);
            // A conference call in slot one shows the participant spinner in place of the photo.
            if (call.isConference()) {
                updateConferenceView();
            } else {
                setContactPhoto(call, binding.callOne.photoView);
                binding.callOne.callRoot.setVisibility(View.VISIBLE);
                // A call that is already in transfer moves straight to the compact conference
                // layout.
                if (CallStateManager.getInstance().isInTransfer(call)) {
                    animateToConference();
                    layoutActiveCall();
                }
            }
            Logger2.log(Log.DEBUG, TAG, "added 1st call -> end: " + call.getUniqueId());
        } else {
            Logger2.log(Log.DEBUG, TAG, "added first call else : " + call.getUniqueId());
            if (!binding.callOne.call.getUniqueId().equals(call.getUniqueId())) {
                Logger2.log(Log.DEBUG, TAG, "added 2nd call -> start: " + call.getUniqueId());
                // Puts slot one back into the compact layout with wrap-content height to make room
                // for the second card.
                resetCallLayout();
                binding.callTwo.bind(call);
                if (call.isConference()) {
                    updateConferenceView();
                } else {
                    setContactPhoto(call, binding.callTwo.photoView);
                    binding.callTwo.photoContainer.setVisibility(View.VISIBLE);
                    binding.callTwo.infoLayout.setVisibility(View.VISIBLE);
                    binding.callTwo.conferenceSpinner.spinnerRoot.setVisibility(View.GONE);
                    // Chooses which of the two slots is highlighted by looking up the session's
                    // connected or active call.
                    highlightActiveCall();
                }
                Logger2.log(Log.DEBUG, TAG, "added 2nd call -> end: " + call.getUniqueId());
            }
        }

        // A call that is pending transfer but is not yet in transfer is drawn as Connected. Any
        // other call is drawn in its real state.
        if (CallStateManager.getInstance().pendingTransferIds.contains(call.getUniqueId()) && !CallStateManager.getInstance().isInTransfer(call)) {
            onCallStateChanged(call, Call.CallStates.Connected);
        } else {
            onCallStateChanged(call, call.getCallState());
        }
    }

    /**
     * Applies the compact active-call layout to slot one and lets its card and root shrink to
     * their content.
     */
    public final void resetCallLayout() {

        layoutActiveCall();

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.callOne.callRoot.getLayoutParams();
        LinearLayout.LayoutParams layoutParamsCard = (LinearLayout.LayoutParams) binding.callOne.callCard.getLayoutParams();

        layoutParamsCard.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;

        binding.callOne.callCard.setLayoutParams(layoutParamsCard);
        binding.callOne.callRoot.setLayoutParams(layoutParams);
    }

    /**
     * Returns false when the session is not active, or when the call is in neither slot. Otherwise
     * it returns whether the call in the other slot is transferable, according to
     * CallStateManager.
     */
    public final boolean isOtherCallHeld(Call call) {
        if (!CallStateManager.getInstance().isActive()) {
            return false;
        }
        Call call1 = binding.callOne.call;
        Call call2 = binding.callTwo.call;
        boolean result = false;

        if (call1.getUniqueId().equals(call.getUniqueId())) {
            result = CallStateManager.getInstance().isTransferable(call2);
        } else if (call2.getUniqueId().equals(call.getUniqueId())) {
            result = CallStateManager.getInstance().isTransferable(call1);
        }
        return result;
    }

    /**
     * Acts only while the engine is not ready. The requester is built once, from the activity's
     * result registry and the activity cast to AppCompatActivity, and is then reused. With no
     * activity and no existing requester, nothing happens.
     */
    public final void requestPermissions() {
        if (!EvrizoApplication.AppHelper.getInstance().getEngineManager().isEngineReady()) {
            if (getActivity() != null) {
                if (permissionRequest == null) {
                    permissionRequest = new BluetoothPermissionRequester(getActivity().getActivityResultRegistry(), (AppCompatActivity) getActivity(), "voip_callview_without_cs");
                }
            }
            if (permissionRequest != null) {
                permissionRequest.requestBluetoothConnectPermission();
            }
        }
    }

    /**
     * Calls that are not pending are ignored. For a pending call the dialog is dismissed first,
     * and then the hang-up action goes to the session.
     */
    public final void hangUpPendingCall(Call call) {
        if (call.isPending()) {
            dismissDialog(false, false);
            CallStateManager.getInstance().onCallAction(call, Actions.CallAction.HANGUP);
        }
    }

    /**
     * Looks up a local avatar using the call's display name. When that name is empty, the
     * generated fallback avatar is used at once.
     */
    public final void loadCallPhoto(Call call, ImageView imageView) {
        String remotePartyId = callController.getDisplayName(call);
        if (!TextUtils.isEmpty(remotePartyId)) {
            LocalAvatarFetch fetch = new LocalAvatarFetch(getActivity(), remotePartyId);
            // The fetch runs on the io scheduler, and its results are delivered on the main thread
            // so they can touch the ImageView.
            ObservableCreate observable = new ObservableCreate<>(fetch);

            observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Object>() {
                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onNext(Object o) {
                            Bitmap bitmap = (Bitmap) o;
                            // The empty string is a placeholder for "no active call", so the check
                            // below fails when the session has no active call.
                            String currentCallId;
                            if (CallStateManager.getInstance().activeCall != null) {
                                currentCallId = CallStateManager.getInstance().activeCall.getUniqueId();
                            } else {
                                currentCallId = "";
                            }
                            String callId = call.getUniqueId();
                            // Caches the circle-cropped avatar only for the session's active call.
                            // When cacheAvatar returns true, the ongoing-call display is shown
                            // again so it picks up the avatar.
                            if (!TextUtils.isEmpty(currentCallId) && !TextUtils.isEmpty(callId) && currentCallId.equals(callId) ) {
                                if (AppEvents.cacheAvatar(call.getUniqueId(), UiUtils.cropToCircle(bitmap))) {
                                    EvrizoApplication.AppHelper.getInstance().getEngineManager().showOngoingCall(call);
                                }
                            }
                            // The bitmap goes into the view whether or not it was cached.
                            imageView.setImageBitmap(bitmap);
                            imageView.invalidate();
                            imageView.postInvalidate();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed fetch removes any cached avatar for the call, so the
                            // ongoing-call display cannot keep an old image, and then shows the
                            // fallback.
                            String callId = call.getUniqueId();
                            if (!TextUtils.isEmpty(callId)) {
                                AppEvents.avatarCache.remove(callId);
                            }
                            setFallbackPhoto(call, imageView);
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                        }
                    });
        } else {
            setFallbackPhoto(call, imageView);
        }
    }

    /**
     * Draws a generated avatar from the call's display name. It returns early when the view has no
     * context.
     */
    public final void setFallbackPhoto(Call call, ImageView imageView) {
        if (imageView.getContext() == null) return;
        UiUtils.INSTANCE.loadAvatar(imageView, callController.getDisplayName(call));
    }

    /**
     * Two-stage lookup. It first looks up the contact by remote party id; if that has no id or the
     * lookup fails, it goes to loadCallPhoto, which searches by display name. Null input returns
     * without doing anything.
     */
    public final void setContactPhoto(Call call, ImageView imageView) {
        if(call == null || imageView == null) {
            return;
        }

        Logger2.log(Log.DEBUG, TAG, "setContactPhoto :: callUniqueId: " + call.getUniqueId() + " , remotePartyId: " + call.getRemotePartyId() + " , callState: " + call.getCallState().name());
        if (!TextUtils.isEmpty(call.getRemotePartyId())) {
            String remotePartyId = call.getRemotePartyId();
            ContactInfoApiService apiService = EntryPoints.get(EvrizoApplication.AppHelper.getInstance(), ContactInfoApiService.ServiceProvider.class).contactInfoApiService();
            ObservableCreate observable = new ObservableCreate<>(new ContactFetcher(apiService, remotePartyId, false));

            observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Object>() {
                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onNext(Object o) {
                            ContactInfoWithImage contactInfo = (ContactInfoWithImage) o;
                            // A contact that has no image gets the generated avatar, and
                            // loadCallPhoto is not tried.
                            if (contactInfo.getBitmap() == null) {
                                setFallbackPhoto(call, imageView);
                                return;
                            }
                            Bitmap bitmap = contactInfo.getBitmap();
                            String currentCallId;
                            if (CallStateManager.getInstance().activeCall != null) {
                                currentCallId = CallStateManager.getInstance().activeCall.getUniqueId();
                            } else {
                                currentCallId = "";
                            }
                            String callId = call.getUniqueId();
                            // Uses the same active-call rule as loadCallPhoto, so only the active
                            // call's avatar is cached.
                            if (!TextUtils.isEmpty(currentCallId) && !TextUtils.isEmpty(callId) && currentCallId.equals(callId)) {
                                if (AppEvents.cacheAvatar(call.getUniqueId(), UiUtils.cropToCircle(bitmap))) {
                                    EvrizoApplication.AppHelper.getInstance().getEngineManager().showOngoingCall(call);
                                }
                            }
                            imageView.setImageBitmap(bitmap);
                            imageView.invalidate();
                            imageView.postInvalidate();
                        }

                        @Override
                        public void onError(Throwable e) {
                            String callId = call.getUniqueId();
                            if (!TextUtils.isEmpty(callId)) {
                                AppEvents.avatarCache.remove(callId);
                            }
                            // The fallback is drawn right away, and the display-name lookup then
                            // replaces it if that lookup finds a photo.
                            setFallbackPhoto(call, imageView);
                            loadCallPhoto(call, imageView);
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                        }
                    });
        } else {
            // load fallback photo
            loadCallPhoto(call, imageView);
        }
    }
    
    /**
     * Unlike the inactive branch of styleCallGroup, this keeps full opacity. It removes the
     * background and gives the name, state, timer and quality icon the inactive color.
     */
    public final void dimCallGroup(ViewGroup cardRoot) {
        int color = getContext().getColor(R.color.voip_multicall_inactive_text_color);
        cardRoot.setAlpha(1);
        cardRoot.setBackgroundResource(0);
        ((TextView) cardRoot.findViewById(R.id.voip_remote_name)).setTextColor(color);
        ((TextView) cardRoot.findViewById(R.id.voip_call_state)).setTextColor(color);
        ((TextView) cardRoot.findViewById(R.id.call_chronometer)).setTextColor(color);
        ((ImageView) cardRoot.findViewById(R.id.call_quality_indicator_view)).setColorFilter(color);
    }

    /**
     * An active group is opaque, with the active color and background. An inactive group is drawn
     * at half opacity with no background.
     */
    public final void styleCallGroup(boolean isActive, ViewGroup cardRoot, boolean isConference) {
        int color;
        int drawable;
        if (isActive) {
            cardRoot.setAlpha(1);
            color = getContext().getColor(R.color.voip_multicall_active_text_color);
            drawable = R.drawable.active_voip_background;
        } else {
            cardRoot.setAlpha(0.5f);
            color = getContext().getColor(R.color.voip_multicall_inactive_text_color);
            drawable = 0;
        }
        cardRoot.setBackgroundResource(drawable);
        ((TextView) cardRoot.findViewById(R.id.voip_remote_name)).setTextColor(color);
        ((TextView) cardRoot.findViewById(R.id.voip_call_state)).setTextColor(color);
        ((TextView) cardRoot.findViewById(R.id.call_chronometer)).setTextColor(color);
        ((ImageView) cardRoot.findViewById(R.id.call_quality_indicator_view)).setColorFilter(color);

        // For a conference the participant list is rebuilt, and its selection follows isActive.
        if (isConference) {
            setConferenceSpinner(isActive);
        }
    }

    /**
     * Chooses the slot by whether slot one's call is a conference, not by which group is being
     * styled. If slot one is not a conference, slot two's call gets the spinner.
     */
    public final void setConferenceSpinner(boolean isSelected) {
        try {
            if (binding.callOne.call.isConference()) {
                // getParticipants() is cast to ArrayList because addHeaderFooter takes an
                // ArrayList.
                ArrayList<CallParty> participants = addHeaderFooter((ArrayList<CallParty>) binding.callOne.call.getParticipants());
                CallParticipantsAdapter participantAdapter = new CallParticipantsAdapter(
                        requireContext(),
                        participants,
                        isSelected,
                        binding.callOne.call,
                        callController,
                        this);
                binding.callOne.conferenceSpinner.participantList.setAdapter(participantAdapter);
                Logger2.log(Log.DEBUG, TAG, "VoipDialogFragment setConferenceSpinner : CallOne");
                binding.callOne.conferenceSpinner.spinnerRoot.setVisibility(View.VISIBLE);
                // In slot one the spinner takes the place of the call card. In slot two it takes
                // the place of the info layout.
                binding.callOne.callCard.setVisibility(View.GONE);
                binding.callOne.nameView.setOnClickListener(new RemoveParticipantOneListener());
            } else {
                ArrayList<CallParty> participants = addHeaderFooter((ArrayList<CallParty>) binding.callTwo.call.getParticipants());
                CallParticipantsAdapter participantAdapter = new CallParticipantsAdapter(
                        requireContext(),
                        participants,
                        isSelected,
                        binding.callTwo.call,
                        callController,
                        this);

                binding.callTwo.conferenceSpinner.participantList.setAdapter(participantAdapter);
                Logger2.log(Log.DEBUG, TAG, "VoipDialogFragment setConferenceSpinner : CallTwo");

                binding.callTwo.conferenceSpinner.spinnerRoot.setVisibility(View.VISIBLE);
                binding.callTwo.infoLayout.setVisibility(View.GONE);
                binding.callTwo.removeButton.setOnClickListener(new RemoveParticipantTwoListener());
            }
        } catch (IllegalStateException e) {
            Logger2.log(Log.DEBUG, TAG, "IllegalStateException because requireContext() return it while creating Adhoc Conf Adapter");
        }
    }

    /**
     * Starts the chronometer from the call's duration and shows each tick as
     * mm:ss, or as H:mm:ss once the call lasts an hour or more.
     *
     * @param call        whose duration is shown.
     * @param chronometer which displays the duration of the call.
     */
    public static void startChronometer(Call call, Chronometer chronometer) {
        if (call != null) {
            // Each tick replaces the displayed text, so what the user sees comes from
            // call.getDuration() in seconds and not from the base.
            chronometer.setBase(call.getDuration() * 1000);
            chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                @Override
                public void onChronometerTick(Chronometer tickChronometer) {
                    long duration = call.getDuration();
                    // For example, 125 seconds shows as "02:05", and 3725 seconds crosses the
                    // one-hour threshold and shows as "1:02:05".
                    String pattern = duration < 3600 ? "mm:ss" : "H:mm:ss";
                    SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
                    // Formatting in UTC makes the duration, used as epoch milliseconds, print as
                    // elapsed time with no time-zone offset added.
                    sdf.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));

                    tickChronometer.setText(sdf.format(duration * 1000));
                }
            });
            chronometer.start();
        }
    }

    /**
     * Prepares the call view, then returns early for a call that is pending transfer or whose
     * other slot's call is transferable. In that case the controller and the layout stay as they
     * are.
     */
    public final void showOutgoingCall(Call call) {
        prepareCallView();
        CallStateManager sessionInstance = CallStateManager.getInstance();
        if (sessionInstance.pendingTransferIds.contains(call.getUniqueId()) || isOtherCallHeld(call)) {
            return;
        }
        callController.setCall(call);
        hideCallControls();
        // If the call is in slot one, only its photo is refreshed. Otherwise the view switches to
        // the two-card layout and selects slot two's bound call.
        if (binding.callOne.call != null && call.getUniqueId().equals(binding.callOne.call.getUniqueId())) {
            setContactPhoto(call, binding.callOne.photoView);
        } else {
            resetCallLayout();
            binding.callTwo.photoContainer.setVisibility(View.VISIBLE);
            setContactPhoto(call, binding.callTwo.photoView);
            callSelector.select(binding.callTwo.call);
            updateCallHighlight();
        }
    }

    /**
     * Always points the controller at the ringing call, with no early return, unlike
     * showOutgoingCall.
     */
    public final void showIncomingCall(Call call) {
        callController.setCall(call);

        if (binding.callOne.call != null && call.getUniqueId().equals(binding.callOne.call.getUniqueId())) {
            // CallOne Incoming
            setContactPhoto(call, binding.callOne.photoView);
        } else {
            // CallTwo Incoming
            resetCallLayout();

            // Moves the two call frames apart by giving one side a wider margin. Frame one gets
            // the wide margin on its left and frame two gets it on its right.
            FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) binding.multiCall.callOneFrame.getLayoutParams();
            layoutParams1.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams1.topMargin = getResources().getDimensionPixelSize(R.dimen.dimen_16);
            layoutParams1.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dimen_16);
            layoutParams1.leftMargin = getResources().getDimensionPixelSize(R.dimen.dimen_120);
            layoutParams1.rightMargin = getResources().getDimensionPixelSize(R.dimen.dimen_16);

            binding.multiCall.callOneFrame.setLayoutParams(layoutParams1);
            binding.multiCall.callOneFrame.setVisibility(View.VISIBLE);

            FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) binding.multiCall.callTwoFrame.getLayoutParams();
            layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams2.topMargin = getResources().getDimensionPixelSize(R.dimen.dimen_16);
            layoutParams2.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dimen_16);
            layoutParams2.leftMargin = getResources().getDimensionPixelSize(R.dimen.dimen_16);
            layoutParams2.rightMargin = getResources().getDimensionPixelSize(R.dimen.dimen_120);
            binding.multiCall.callTwoFrame.setLayoutParams(layoutParams2);
            binding.multiCall.callTwoFrame.setVisibility(View.VISIBLE);

            // Hides the shared call controls while a second call is ringing.
            binding.controls.getRoot().setVisibility(View.GONE);
            binding.multiCall.multiCallRoot.invalidate();
            binding.callTwo.photoContainer.setVisibility(View.VISIBLE);
            setContactPhoto(call, binding.callTwo.photoView);
            callSelector.select(binding.callTwo.call);
            updateCallHighlight();
        }
    }

    /**
     * Animates the move to the compact layout. The buttons and name shift over 200 ms, the photo
     * moves along an arc over 300 ms, and the controller fades in over 400 ms. All three run
     * together.
     */
    public final void animateToConference() {
        final Transition boundsChange = new ChangeBounds().setDuration(200);
        boundsChange.addTarget(R.id.answer_button);
        boundsChange.addTarget(R.id.hangup_button);
        boundsChange.addTarget(R.id.voip_remote_name);
        Transition move = new ChangeBounds();
        move.setPathMotion(new ArcMotion());
        move.setDuration(300);
        move.addTarget(R.id.photo);
        final Transition fade0to1 = new Fade(Fade.IN).setDuration(400);
        fade0to1.addTarget(R.id.controller);

        final Transition fade2to3 = new Fade(Fade.IN).setDuration(500);
        fade2to3.addTarget(R.id.transparent_background_view);

        TransitionSet set = new TransitionSet();
        set.setOrdering(TransitionSet.ORDERING_TOGETHER);
        set.addTransition(boundsChange);
        set.addTransition(move);
        set.addTransition(fade0to1);
        // The transition has to start before the layout params change, so that it records the old
        // bounds and animates the changes on the next layout pass.
        TransitionManager.beginDelayedTransition((ViewGroup) binding.getRoot(), set);
        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) binding.multiCall.callOneFrame.getLayoutParams();
        layoutParams1.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams1.rightMargin = 0;
        layoutParams1.leftMargin = 0;
        binding.multiCall.callOneFrame.setLayoutParams(layoutParams1);
        // Frame one becomes invisible but keeps its space. Frame two stays visible, centered and
        // without side margins.
        binding.multiCall.callOneFrame.setVisibility(View.INVISIBLE);

        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) binding.multiCall.callTwoFrame.getLayoutParams();
        layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams2.rightMargin = 0;
        layoutParams2.leftMargin = 0;
        binding.multiCall.callTwoFrame.setLayoutParams(layoutParams2);
        Logger2.log(Log.DEBUG, TAG, "setConferenceSpinner -> end: from transition " + " updateCallOneUI");

        // Hides the quality indicator. The binding refresh below applies the change to the views.
        callController.isQualityVisible = false;
        binding.refresh();
    }

    /**
     * Converts 80 dp and 12 dp for the current display. For example, at density 2.0 the photo
     * becomes 160 by 160 px and the photo container gets a left margin of 160 + 24 = 184 px.
     */
    public final void layoutActiveCall() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) binding.callOne.photoView.getLayoutParams();
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80.0F, EvrizoApplication.AppHelper.getInstance().getResources().getDisplayMetrics());
        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80.0F, EvrizoApplication.AppHelper.getInstance().getResources().getDisplayMetrics());
        binding.callOne.photoView.setLayoutParams(layoutParams);

        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) binding.callOne.photoContainer.getLayoutParams();
        layoutParams1.gravity = Gravity.START;
        int imageViewWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80.0F, EvrizoApplication.AppHelper.getInstance().getResources().getDisplayMetrics());
        layoutParams1.leftMargin = imageViewWidth + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12.0F, EvrizoApplication.AppHelper.getInstance().getResources().getDisplayMetrics());
        binding.callOne.photoContainer.setLayoutParams(layoutParams1);

        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) binding.callOne.remoteNameView.getLayoutParams();
        // Moves the name from centered to the start edge and sets it to 20 sp, to match the
        // photo's position at the top start.
        layoutParams2.removeRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_START);
        binding.callOne.remoteNameView.setGravity(Gravity.START);
        binding.callOne.nameView.setGravity(Gravity.START);
        binding.callOne.remoteNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        binding.callOne.remoteNameView.setLayoutParams(layoutParams2);
    }

    /**
     * Finds the adapter of the slot whose call has the same id, then refills that adapter's own
     * list in place and notifies it. If no slot matches or the slot has no adapter yet, nothing
     * changes.
     */
    public final void refreshParticipants(Call call) {
        CallParticipantsAdapter adapter = null;
        if (binding.callOne.call != null && TextUtils.equals(binding.callOne.call.getUniqueId(), call.getUniqueId())) {
            adapter = (CallParticipantsAdapter) binding.callOne.conferenceSpinner.participantList.getAdapter();
        } else if (binding.callTwo.call != null && TextUtils.equals(binding.callTwo.call.getUniqueId(), call.getUniqueId())) {
            adapter = (CallParticipantsAdapter) binding.callTwo.conferenceSpinner.participantList.getAdapter();
        }
        if (adapter != null) {
            ArrayList<CallParty> participants = adapter.participants;
            participants.clear();
            participants.addAll(addHeaderFooter((ArrayList<CallParty>) call.getParticipants()));
            adapter.notifyDataSetChanged();
        }
    }

    public final void updateConferenceView() {
        // When a selection exists that matches neither slot, the method returns without changing
        // anything. When the selection matches a slot, the spinner is shown as selected. When
        // there is no selection, the spinner is shown as not selected.
        if (CallSelector.isSelectionEnabled() && !TextUtils.isEmpty(CallSelector.getSelectedCallId())) {
            if (!TextUtils.equals(binding.callOne.call.getUniqueId(), CallSelector.getSelectedCallId())) {
                if (binding.callTwo.call == null) {
                    return;
                }
                if (!TextUtils.equals(binding.callTwo.call.getUniqueId(), CallSelector.getSelectedCallId())) {
                    return;
                }
            }
            setConferenceSpinner(true);
        } else {
            setConferenceSpinner(false);
        }
    }

    public final void updateCallHighlight() {
        // Does nothing while selection is disabled or nothing is selected. When slot one does not
        // hold the selected call, slot two is styled as active, even if neither slot holds it.
        if (CallSelector.isSelectionEnabled() && !TextUtils.isEmpty(CallSelector.getSelectedCallId())) {
            boolean callOneIsConference = false;
            boolean callTwoIsConference = false;

            if (binding.callOne.call != null) {
                callOneIsConference = binding.callOne.call.isConference();
            }
            if (binding.callTwo.call != null) {
                callTwoIsConference = binding.callTwo.call.isConference();
            }
            if (TextUtils.equals(binding.callOne.call.getUniqueId(), CallSelector.getSelectedCallId())) {
                // Slot one is styled through its call root, and slot two through its photo
                // container.
                styleCallGroup(true, binding.callOne.callRoot, callOneIsConference);
                styleCallGroup(false, binding.callTwo.photoContainer, callTwoIsConference);
            } else {
                styleCallGroup(true, binding.callTwo.photoContainer, callTwoIsConference);
                styleCallGroup(false, binding.callOne.callRoot, callOneIsConference);
            }
        }
    }

    @Override
    public void onCallCapabilitiesChanged(Call call) {
        Logger2.log(Log.DEBUG, TAG, "VoipDialogFragment onCallCapabilitiesChanged : " + call.getUniqueId());

        // Rebinds only the slot that holds this call. A call in neither slot only triggers the
        // general refresh.
        if (binding.callOne.call != null && TextUtils.equals(call.getUniqueId(), binding.callOne.call.getUniqueId())) {
            binding.callOne.bind(call);
        } else if (binding.callTwo.call != null && TextUtils.equals(call.getUniqueId(), binding.callTwo.call.getUniqueId())) {
            binding.callTwo.bind(call);
        }
        binding.refresh();
        if (call.isConference()) refreshParticipants(call);

    }

    @Override
    public void onCallCreated(Call call) {
        Logger2.log(Log.DEBUG, TAG, "onCallCreated : " + call.getUniqueId());
        // With reselect set, a new call that lands in slot one also becomes the controller's call.
        addCall(call, true);
    }

    @Override
    public void onCallDurationChanged(Call call, long duration) {

    }

    @Override
    public void onCallQualityChanged(Call call, double quality) {
        // map the quality score to an indicator level; no score means no indicator
        CallController.CallQualityIndicator indicator;
        // Maps the quality score to a level. For example, 4.1 gives High, 3.0 gives Poor, and a
        // score of 0 or less gives no indicator.
        if (quality > 0.0) {
            if (quality >= 4.34) {
                indicator = CallController.CallQualityIndicator.Best;
            } else if (quality >= 4.03) {
                indicator = CallController.CallQualityIndicator.High;
            } else if (quality >= 3.6) {
                indicator = CallController.CallQualityIndicator.Medium;
            } else if (quality >= 3.1) {
                indicator = CallController.CallQualityIndicator.Low;
            } else {
                indicator = CallController.CallQualityIndicator.Poor;
            }
        } else {
            indicator = null;
        }
        Logger2.log(Log.DEBUG, TAG, "onCallQualityChanged " + call.getUniqueId() + " , " + quality + " , " + indicator);

        final Call callOne = binding.callOne.call;
        if (callOne != null && TextUtils.equals(call.getUniqueId(), callOne.getUniqueId())) {
            // A call that is not Connected never shows a quality level, whatever its score.
            if (!CallStateManager.getInstance().isCallInStates(callOne, new Call.CallStates[]{Call.CallStates.Connected})) {
                indicator = null;
            }
            // The slot's indicator and the participant adapter are updated only when the level
            // actually changes, which saves rebinding and list redraws.
            if (binding.callOne.qualityIndicator != indicator) {
                binding.callOne.setQualityIndicator(indicator);
            }
            if (binding.callOne.conferenceSpinner.participantList.getAdapter() != null) {
                CallParticipantsAdapter adapter = (CallParticipantsAdapter) binding.callOne.conferenceSpinner.participantList.getAdapter();
                if (adapter.qualityIndicator != indicator) {
                    adapter.qualityIndicator = indicator;
                    adapter.notifyDataSetChanged();
                }
            }
        }

        final Call callTwo = binding.callTwo.call;

        // Handled in the same way as slot one, for the call in slot two.
        if (callTwo != null && TextUtils.equals(call.getUniqueId(), callTwo.getUniqueId())) {
            if (!CallStateManager.getInstance().isCallInStates(callTwo, new Call.CallStates[]{Call.CallStates.Connected})) {
                indicator = null;
            }

            if (binding.callTwo.qualityIndicator != indicator) {
                binding.callTwo.setQualityIndicator(indicator);
            }
            if (binding.callTwo.conferenceSpinner.participantList.getAdapter() != null) {
                CallParticipantsAdapter adapter = (CallParticipantsAdapter) binding.callTwo.conferenceSpinner.participantList.getAdapter();
                if (adapter.qualityIndicator != indicator) {
                    adapter.qualityIndicator = indicator;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onCallRemotePartyChanged(Call call) {
        Logger2.log(Log.DEBUG, TAG, "onCallRemotePartyChanged : " + call.getUniqueId() + " , " + call.getRemotePartyDisplayName());

        // Rebinds the slot that holds this call and fetches its photo again, because the remote
        // party may have changed.
        if (binding.callOne.call != null && TextUtils.equals(call.getUniqueId(), binding.callOne.call.getUniqueId())) {
            binding.callOne.bind(call);
            binding.callOne.refresh();
            setContactPhoto(call, binding.callOne.photoView);

        } else if (binding.callTwo.call != null && TextUtils.equals(call.getUniqueId(), binding.callTwo.call.getUniqueId())) {
            binding.callTwo.bind(call);
            binding.callTwo.refresh();
            setContactPhoto(call, binding.callTwo.photoView);
        }
    }

    @Override
    public void onCallStateChanged(Call call, Call.CallStates state) {
        Logger2.log(Log.DEBUG, TAG, "VoipDialogFragment onCallStateChanged : " + call.getUniqueId() + "  , state : " + state.name() + " , " + call.isIncoming() + " , " + call.getRemotePartyId() + " , " + call.getRemotePartyDisplayName());

        // States that are not listed here only lead to the binding refresh at the end.
        switch (state) {
            case Ringing:
                showIncomingCall(call);
                break;
            case CallingWithEarlyMedia:
            case Calling:
                showOutgoingCall(call);
                break;
            case OnHold:
            case BlindTransferring:
                // While selection is enabled, the controller moves to whichever call is
                // blind-transferring rather than to the held call. If no call is
                // blind-transferring, the controller is left unchanged.
                if (CallSelector.isSelectionEnabled()) {
                    Call innerCall = CallStateManager.getInstance().getCallInState(Call.CallStates.BlindTransferring);
                    if (innerCall != null) {
                        callController.setCall(innerCall);
                        highlightActiveCall();
                    }
                } else {
                    callController.setCall(call);
                }
                break;
            case Resuming:
                // When resuming, the slot's card is made fully opaque again.
                if (binding.callOne.call != null && call.getUniqueId().equals(binding.callOne.call.getUniqueId())) {
                    binding.callOne.callCard.setAlpha(1);
                } else {
                    binding.callTwo.infoLayout.setAlpha(1);
                }
                break;
            case Connected:
                // Prepares the call view, then starts the timer and loads the photo for whichever
                // slot holds the connected call. A conference shows its participant spinner
                // instead.
                prepareCallView();
                if (call.isConference()) {
                    updateConferenceView();
                } else if (binding.callOne.call != null && call.getUniqueId().equals(binding.callOne.call.getUniqueId())) {
                    startChronometer(binding.callOne.call, binding.callOne.durationChronometer);
                    setContactPhoto(call, binding.callOne.photoView);
                } else {
                    startChronometer(binding.callTwo.call, binding.callTwo.durationChronometer);
                    setContactPhoto(call, binding.callTwo.photoView);
                }
                // Switches to the compact layout only when the other slot's call is not
                // transferable.
                if (!isOtherCallHeld(call)) {
                    animateToConference();
                    layoutActiveCall();
                }
                // The controls follow the connected call, also when the other call is held (after a swap).
                callController.setCall(call);
                highlightActiveCall();
                // Clears suppressSelect so the selector can select again once a call is connected.
                if (callSelector != null) callSelector.suppressSelect = false;
                break;
            case Idle:
            case Connecting:
                // Idle and Connecting calls use the incoming or outgoing layout according to the
                // call's direction.
                if (call.isIncoming()) showIncomingCall(call);
                else showOutgoingCall(call);
                break;
        }

        binding.refresh();
    }

    /**
     * When the session is not active, slot one is dimmed. Otherwise the method picks the Connected
     * call, or else the session's active call, and selects the slot that holds it. If there is
     * neither but calls remain, slot one is selected.
     */
    public final void highlightActiveCall() {
        Logger2.log(Log.DEBUG, TAG, " Highlighting Active Call.");
        if (!CallStateManager.getInstance().isActive()) {
            dimCallGroup(binding.callOne.callRoot);
        } else {
            Call activeCall = CallStateManager.getInstance().getCallInState(Call.CallStates.Connected);
            if (activeCall == null) activeCall = CallStateManager.getInstance().activeCall;

            if (activeCall != null) {
                Logger2.log(Log.DEBUG, TAG, " Highlighting Active Call id : " + activeCall.getUniqueId());
                if (binding.callOne.call != null && TextUtils.equals(activeCall.getUniqueId(), binding.callOne.call.getUniqueId())) {
                    callSelector.select(binding.callOne.call);
                    updateCallHighlight();
                } else if (binding.callTwo.call != null && TextUtils.equals(activeCall.getUniqueId(), binding.callTwo.call.getUniqueId())) {
                    callSelector.select(binding.callTwo.call);
                    updateCallHighlight();
                }
            } else {
                if(!CallStateManager.getInstance().getCalls().isEmpty()) {
                    callSelector.select(binding.callOne.call);
                    updateCallHighlight();
                }
            }
        }
    }

    @Override
    public void onCallTerminated(Call call) {
        Logger2.log(Log.DEBUG, TAG, "onCallTerminated : " + call.getUniqueId());
        // When slot one ends and slot two is bound, slot one is rebound to the session's current
        // call, or to slot two's call when there is none, its timer restarts from slot two's call
        // duration, and slot two is then cleared and hidden.
        if (binding.callOne.call != null && binding.callOne.call.getCallState() == Call.CallStates.Terminated) {
            binding.callOne.bind(null);
            binding.callOne.durationChronometer.stop();
            // When slot two is empty, this leaves the controller without a call.
            callController.setCall(binding.callTwo.call);
            if (binding.callTwo.call != null) {
                callController.setCall(binding.callTwo.call);
                Call remainingCall = CallStateManager.getInstance().activeCall != null ? CallStateManager.getInstance().activeCall : binding.callTwo.call;
                binding.callOne.bind(remainingCall);
                setContactPhoto(remainingCall, binding.callOne.photoView);
                startChronometer(binding.callTwo.call, binding.callOne.durationChronometer);
                binding.callOne.callRoot.setVisibility(View.VISIBLE);
                // Shows the call card of whichever slot no longer holds a conference, so the
                // spinner is not left covering that slot.
                if (!binding.callOne.call.isConference()) {
                    binding.callOne.conferenceSpinner.spinnerRoot.setVisibility(View.GONE);
                    binding.callOne.callCard.setVisibility(View.VISIBLE);
                } else if (binding.callTwo.call != null && !binding.callTwo.call.isConference()) {
                    binding.callTwo.conferenceSpinner.spinnerRoot.setVisibility(View.GONE);
                    binding.callTwo.infoLayout.setVisibility(View.VISIBLE);
                }
                // Slot two is cleared only after slot one has taken over the remaining call.
                binding.callTwo.bind(null);
                binding.callTwo.durationChronometer.stop();
                binding.callTwo.photoContainer.setVisibility(View.GONE);
            }
        }

        // A terminated call in slot two is cleared and hidden, and the controls move back to slot
        // one's call.
        if (binding.callTwo.call != null && binding.callTwo.call.getCallState() == Call.CallStates.Terminated) {
            binding.callTwo.bind(null);
            binding.callTwo.durationChronometer.stop();
            binding.callTwo.photoContainer.setVisibility(View.GONE);
            callController.setCall(binding.callOne.call);
        }

        if (binding.callOne.call == null && binding.callTwo.call == null) {
            // When both slots are empty, the audio route dialog is closed. The dialog itself is
            // closed after 1000 ms by a DismissTask that runs on a Timer thread.
            if (audioRouteHelper.dialog != null) audioRouteHelper.dialog.dismiss();
            new Timer().schedule(new DismissTask(this), 1000);
        } else {
            Call activeCall = CallStateManager.getInstance().getCallInState(Call.CallStates.Connected);
            // With no connected call, a held call becomes the controls' target.
            if(activeCall == null) activeCall = CallStateManager.getHeldCall();

            if(activeCall != null) {
                callController.setCall(activeCall);
                // A remaining call that is in transfer keeps the compact conference layout, and
                // slot one is dimmed.
                if(CallStateManager.getInstance().isInTransfer(activeCall)) {
                    if(activeCall.isConference()) {
                        updateConferenceView();
                    }
                    animateToConference();
                    dimCallGroup(binding.callOne.callRoot);
                } else {
                    // A remaining call that is still being set up hides the call controls. Other
                    // states keep the current layout.
                    switch (activeCall.getCallState()) {
                        case Calling:
                        case CallingWithEarlyMedia:
                        case Connecting:
                            hideCallControls();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void onCallTransferStatusChanged(Call call, TransferStatus status) {
        Logger2.log(Log.DEBUG, TAG, "onCallTransferStatusChanged: " + status.name() + " , " + call.getCallState());
        // Only TransferFailed shows the failure text. Every other status shows the success text.
        int label = status == TransferStatus.TransferFailed ? R.string.transfer_failed : R.string.transfer_complete;
        binding.transferStatusView.setText(label);
    }

    @Override
    public void onConferenceCreated(Call call) {
        Logger2.log(Log.DEBUG, TAG, "VoipDialogFragment onConferenceCreated : " + call.getUniqueId() + "  , state : " + call.getCallState().name());
        // The toast uses the application context rather than the activity.
        Toast.makeText(EvrizoApplication.AppHelper.getInstance(), getString(R.string.call_merged), Toast.LENGTH_SHORT).show();
        updateConferenceView();
        // The merged conference is resumed when the call allows it.
        if (call.canResume()) call.resume();
    }

    @Override
    public void onConferenceLeave(Call call) {
        Logger2.log(Log.DEBUG, TAG, "VoipDialogFragment onConferenceLeave : " + call.getUniqueId() + "  , state : " + call.getCallState().name());
    }

    @Override
    public void onConferenceParticipantJoined(Call call, String participant) {
        Logger2.log(Log.DEBUG, TAG, "VoipDialogFragment onConferenceParticipantJoined : " + call.getUniqueId() + "  , state : " + call.getCallState().name() + ", ParticipantId : " + participant);
        // The participant list is refreshed and the call is resumed if it can be, just as when a
        // conference is created.
        refreshParticipants(call);
        if (call.canResume()) call.resume();
    }

    @Override
    public void onConferenceParticipantLeft(Call call, String participant) {
        Logger2.log(Log.DEBUG, TAG, "VoipDialogFragment onConferenceParticipantLeft : " + call.getUniqueId() + "  , state : " + call.getCallState().name() + ", ParticipantId : " + participant);
        refreshParticipants(call);
    }

    @Override
    public void onConferenceRequestFailed(Call call, CallConferenceRequest request) {
        Logger2.log(Log.DEBUG, TAG, "VoipDialogFragment onConferenceRequestFailed : " + call.getUniqueId() + "  , CallConferenceRequest : " + request.name());
        // Only a failed Add request is reported to the user. Other failed requests are just
        // logged.
        switch (request) {
            case Add:
                Toast.makeText(EvrizoApplication.AppHelper.getInstance(), getString(R.string.call_merge_failed), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onConferenceRequestSucceeded(Call call, CallConferenceRequest request, String participant) {
        Logger2.log(Log.DEBUG, TAG, "VoipDialogFragment onConferenceRequestSucceeded : " + call.getUniqueId() + "  , CallConferenceRequest : " + request.name() + ", ParticipantId : " + participant);
        // Only a successful Add redraws the conference view.
        switch (request) {
            case Add:
                updateConferenceView();
                break;
            default:
                break;
        }
    }

    public final void updateAudioDevice(AppRTCAudioManager.AudioDevice selected, Set<AppRTCAudioManager.AudioDevice> availableDevices) {
        Logger2.log(Log.DEBUG, TAG, "Updating Audio Device in the UI : " + availableDevices + " -> Selected : " + selected);

        Context context = getActivity();
        String routeLabel;
        // With no selected device, the label says speaker. When Bluetooth is not among the
        // available devices, the label also says speaker, whatever is selected, so an earpiece
        // selection without Bluetooth still shows speaker.
        if (selected == null) {
            routeLabel = context.getString(R.string.speaker);
        } else if (availableDevices.contains(AppRTCAudioManager.AudioDevice.BLUETOOTH)) {
            switch (selected) {
                case BLUETOOTH:
                    routeLabel = context.getString(R.string.bluetooth);
                    break;
                case EARPIECE:
                    routeLabel = context.getString(R.string.phone);
                    break;
                case WIRED_HEADSET:
                    routeLabel = context.getString(R.string.headphones);
                    break;
                case SPEAKER_PHONE:
                    routeLabel = context.getString(R.string.speaker);
                    break;
                default:
                    routeLabel = context.getString(R.string.speaker);
                    break;
            }
        } else {
            routeLabel = context.getString(R.string.speaker);
        }
        binding.controls.audioRouteLabel.setText(routeLabel);
        // The route button's background is built from the full device set and the current
        // selection.
        binding.controls.audioRouteButton.setBackground(audioRouteHelper.createRouteBackground(getActivity(),availableDevices,selected));
        // The button shows as selected only when the speaker is in use and no Bluetooth device is
        // available. For example, {EARPIECE, SPEAKER_PHONE} with SPEAKER_PHONE selected gives a
        // selected button, but adding BLUETOOTH leaves it unselected.
        if (selected != AppRTCAudioManager.AudioDevice.SPEAKER_PHONE || availableDevices.contains(AppRTCAudioManager.AudioDevice.BLUETOOTH)) {
            binding.controls.audioRouteButton.setSelected(false);
        } else {
            binding.controls.audioRouteButton.setSelected(true);
        }
    }

    /**
     * Static, so it takes the fragment explicitly. It animates the layout change that follows,
     * where the dialpad and the call controller swap visibility.
     */
    public static void animateDialpad(VoipDialogFragment fragment, boolean toShow) {

        TransitionSet transition = new TransitionSet();
        Transition slideTransition = new Slide();
        slideTransition.setDuration(400);
        // Showing slides in over 400 ms with a decelerating interpolator. Hiding uses an
        // accelerating one.
        slideTransition.setInterpolator(toShow ? new LinearOutSlowInInterpolator() : new FastOutLinearInInterpolator());
        slideTransition.addTarget(R.id.dialpad);

        Transition dialpadFade = new Fade(toShow ? Fade.IN : Fade.OUT);
        dialpadFade.setDuration(200);
        dialpadFade.addTarget(R.id.dialpad);

        // The controller fades in the opposite direction to the dialpad, so only one of them is
        // visible once the animation ends.
        Transition callControllerFade = new Fade(!toShow ? Fade.IN : Fade.OUT);
        callControllerFade.setDuration(200);
        callControllerFade.addTarget(R.id.controller);

        transition.addTransition(slideTransition)
                .addTransition(dialpadFade)
                .addTransition(callControllerFade);

        // Records the current layout so that visibility changes made after this call, such as a
        // binding refresh, are animated.
        TransitionManager.beginDelayedTransition((ViewGroup) fragment.binding.getRoot(), transition);

        // A view animation also plays on the multi-call dialpad view, as a pop-in when showing and
        // a pop-out when hiding.
        if (toShow) {
            fragment.binding.multiCall.dialpadView.startAnimation(AnimationUtils.loadAnimation(EvrizoApplication.AppHelper.getInstance(), R.anim.popin));
        } else {
            fragment.binding.multiCall.dialpadView.startAnimation(AnimationUtils.loadAnimation(EvrizoApplication.AppHelper.getInstance(), R.anim.popout));
        }

    }

    /**
     * Makes the same frame changes as animateToConference but with no transition. Both frames are
     * centered with no side margins, and only frame one is made invisible.
     */
    public final void hideCallControls() {

        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) binding.multiCall.callOneFrame.getLayoutParams();
        layoutParams1.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams1.rightMargin = 0;
        layoutParams1.leftMargin = 0;
        binding.multiCall.callOneFrame.setLayoutParams(layoutParams1);
        binding.multiCall.callOneFrame.setVisibility(View.INVISIBLE);

        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) binding.multiCall.callTwoFrame.getLayoutParams();
        layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams2.rightMargin = 0;
        layoutParams2.leftMargin = 0;
        binding.multiCall.callTwoFrame.setLayoutParams(layoutParams2);
    }

    /**
     * Implemented by the activity so it is told about a back request from the controller before
     * the dialog is dismissed.
     */
    public interface BackPressCallback {
        void onBackRequested();
    }

}
