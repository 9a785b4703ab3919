/*
 * Lets one Runnable type carry any of thirteen deferred actions, chosen by task id and applied to
 * a target object whose type each branch casts to. They include draining a Compose view's queued
 * actions, refreshing the communication history log, passing focus to a view, and a proxy setting
 * step for Firebase Messaging. Others update a voicemail player's seek bar and start a search view
 * animation. The id and target must match as a pair, or run() throws a ClassCastException. Ids 12
 * and above fall to the default branch.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Trace;
import android.util.Log;
import android.view.View;

import androidx.compose.ui.platform.AndroidComposeView;
import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.FirebaseMessaging;
import com.evrizo.engine.sdk.AudioController;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.providers.CommunicationHistoryProvider;
import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.ui.fragments.ComHistListFragment;
import com.evrizo.mobile.android.ui.viewmodels.ProfileViewViewModel;

import java.io.IOException;

import kotlin.Unit;
import kotlin.collections.EmptyList;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.gallarel.android.sdk.internal.session.DefaultSession;
import org.webrtc.EglThread;

public final class MainRunnable implements Runnable {
    public final int taskId;
    public final Object target;

    public MainRunnable(Object target, int taskId) {
        this.taskId = taskId;
        this.target = target;
    }

    @Override
    public final void run() {
        int taskId = this.taskId;
        Object target = this.target;
        switch (taskId) {
            case 0:
                AndroidComposeView composeView = (AndroidComposeView) target;
                ActionQueue<ClickAction<Unit>> list = composeView.t;
                // The trace section is closed in finally, so it ends even when a queued action
                // throws.
                Trace.beginSection("AndroidOwner:outOfFrameExecutor");

                try {
                    // The queue is checked again on every pass, so actions queued while draining
                    // also run before returning.
                    while (!list.isEmpty()) {
                        list.removeLast().invoke();
                    }

                    Unit unit = Unit.INSTANCE;
                } finally {
                    Trace.endSection();
                }
                return;
            case 1:
                AudioController.runQueuedAction((AudioController) target);
                return;
            case 2:
                ComHistListFragment comHistListFragment = (ComHistListFragment) target;
                String logType = comHistListFragment.voicemailMode ?
                        CommunicationHistoryProvider.LOG_TYPES.VOICEMAIL.name() : "";
                CommunicationHistoryHelper.updateLog(EvrizoApplication.Companion.getInstance(), logType, true);
                return;
            case 3:
                View view = (View) target;
                view.requestFocus();
                // Posting puts task 7 on the view's message queue, so it runs after the current
                // pass, once the focus request has been handled.
                view.post(new ViewTaskRunnable(view, 7));
                return;
            case 4:
                DefaultSession session = (DefaultSession) target;
                DefaultSession.c(session);
                return;
            case 5:
                EglThread eglThread = (EglThread) target;
                EglThread.d(eglThread);
                return;
            case 6:
                Consumer consumer = (Consumer) target;
                EmptyList emptyList = EmptyList.INSTANCE;
                // Delivers a DisplayFeatureInfo with an empty list, meaning no display features
                // are reported.
                consumer.accept(new DisplayFeatureInfo(emptyList));
                return;
            case 7:
                FirebaseMessaging firebaseMessaging = (FirebaseMessaging) target;
                Context applicationContext = firebaseMessaging.c;
                ProxyNotificationSetup.initialize(applicationContext);
                MessagingRpc requestDeletionHandler = firebaseMessaging.d;
                boolean retainProxy = firebaseMessaging.h();
                // The retention step runs only on API 29 and above.
                if (Build.VERSION.SDK_INT >= 29) {
                    SharedPreferences preferences = ProxyPreferences.get(applicationContext);
                    // A request is sent only when no value is stored yet or the stored value
                    // differs from the current one, so a matching setting costs no call.
                    if (!preferences.contains("proxy_retention") || preferences.getBoolean("proxy_retention", false) != retainProxy) {
                        TaskSource taskSource = requestDeletionHandler.taskSource;
                        PendingTask task;
                        if (taskSource.metadata.getGmsVersionCode() >= 241100000) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("proxy_retention", retainProxy);
                            MessengerClient messenger = MessengerClient.getInstance(taskSource.context);
                            int requestId;
                            // The counter is read and bumped under the messenger's lock, so two
                            // senders never get the same request id.
                            synchronized (messenger) {
                                requestId = messenger.nextRequestId++;
                            }

                            task = messenger.send(new MessengerRequest(requestId, 4, bundle));
                        } else {
                            // Below the required Play services version the task fails at once with
                            // SERVICE_NOT_AVAILABLE, and the listener still receives that outcome.
                            task = TaskFactory.forException(new IOException("SERVICE_NOT_AVAILABLE"));
                        }

                        InlineExecutor executor = new InlineExecutor();
                        // The listener runs on the thread that completes the task and gets the
                        // context and the retention value that was requested.
                        task.addListener(executor, new ProxyRetentionListener(applicationContext, retainProxy));
                    }
                }

                if (firebaseMessaging.h()) {
                    firebaseMessaging.g();
                    return;
                }
                return;
            case 8:
                Fragment fragment = (Fragment) target;
                Fragment.p(fragment);
                return;
            case 9:
                LogItemAudioPlayer.ProgressTimerTask timerTask = (LogItemAudioPlayer.ProgressTimerTask) target;
                LogItemAudioPlayer player = timerTask.outer;
                DiscreteSeekBar seekBar = player.seekBar;
                MediaPlayer mediaPlayer = player.mediaPlayer;

                 {
                    try {
                        if (seekBar != null) {
                            // The seek bar is shown and the loading spinner hidden (View VISIBLE
                            // is 0, GONE is 8) only while playing and after more than 80 ticks.
                            // Progress and time text update on every tick.
                            if (mediaPlayer.isPlaying() && player.elapsedTicks > 80) {
                                player.seekBar.setVisibility(0);
                                player.rootView.findViewById(R.id.loading_progress).setVisibility(8);
                            }

                            player.seekBar.setProgress(mediaPlayer.getCurrentPosition());
                            player.positionText.setText(LogItemAudioPlayer.formatTime(mediaPlayer.getCurrentPosition()));
                        }
                    } catch (Exception e) {
                        AppLog.error("LogItemAudioPlayer", "ProgressTimerTask error: "+Log.getStackTraceString(e));
                    }
                    return;
                }

            case 10:
                ((ClickAction) target).invoke();
                return;
            case 11:
                ProfileViewViewModel profileViewModel = (ProfileViewViewModel) target;
                profileViewModel.fetchCombinedContactInfo();
                return;
            default:
                com.google.android.material.search.e searchHelper = (com.google.android.material.search.e) target;
                AnimatorCollection animators = new AnimatorCollection();
                com.google.android.material.search.e.a animationPlan = searchHelper.u;
                AnimatorSet plannedSet = animationPlan.e(true);
                // When the helper's r field is null, an extra 300 ms set with the standard
                // interpolator is built and played together with the planned set.
                if (searchHelper.r == null) {
                    AnimatorSet animatorSet = new AnimatorSet();
                    searchHelper.h(animatorSet);
                    animatorSet.setDuration((long) 300);
                    animatorSet.setInterpolator(InterpolatorSelector.select(true, AnimationInterpolators.standard));
                    plannedSet.playTogether(animatorSet);
                }
                animators.animatorSets.add(plannedSet);
                for (AnimatorItem item : animationPlan.f(true)) {
                    animators.items.add(item);
                }
                com.google.android.material.search.a listener = new com.google.android.material.search.a(searchHelper, animators);
                animators.listeners.add(listener);
                animators.start();
                // Keeps the started collection on the helper so it can be reached after this call.
                searchHelper.o = animators;
        }
    }
}
