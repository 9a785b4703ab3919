/*
 * Holds one call-recording row in a RecyclerView and keeps its duration chronometer and status
 * text in step with the bound recording. timerTask sets the chronometer base from the recorded
 * duration and starts or stops it to match the pause state. A non-empty pendingStatus can be shown
 * briefly by showPendingStatus(), and statusTask then puts back the saved or press-to-save text.
 * Tasks post through a Handler on the main looper, so they run on the UI thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.ui.fragments.CallRecordingsFragment;

public class RecordingViewHolder extends RecyclerView.ViewHolder {

    public final CompositeDisposable disposables = new CompositeDisposable();
    public RecordingItemBinding binding;
    public RecordingsDataHolder viewModel;
    public RecordingsView fragment;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Temporary status message; an empty or null value means there is none to show.
     */
    public String pendingStatus = null;
    /**
     * Tracks whether the chronometer was started, so start() and stop() are each called once per
     * state change.
     */
    public boolean isTimerRunning = false;

    public RecordingViewHolder(final RecordingItemBinding binding, RecordingsDataHolder viewModel, final CallRecordingsFragment fragment) {
        super(binding.root);
        this.binding = binding;
        this.viewModel = viewModel;
        this.fragment = fragment;
        disposables.clear();
    }

    public RecordingViewHolder(View view) {
        super(view);
    }

    // Timer task
    public final Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            // Refresh duration
            int duration = binding.recording.getRecordDuration();
            if (duration > 0) {
                int minutes = duration / 60;
                int seconds = duration % 60;
                // This works out to duration × 1000 ms: 125 seconds gives 2 min 5 s, a base of
                // 125000 ms, so the chronometer reads 02:05 right away.
                long base = minutes * 60000 + seconds * 1000;
                binding.durationChronometer.setBase(SystemClock.elapsedRealtime() - base);
            } else {
                binding.durationChronometer.setBase(SystemClock.elapsedRealtime());
            }

            // Stop refreshing in case of paused
            if (binding.recording.isPaused()) {
                if (isTimerRunning) {
                    binding.durationChronometer.stop();
                    isTimerRunning = false;
                }
            }
            // Otherwise start refreshing if not running yet
            else if (!isTimerRunning) {
                binding.durationChronometer.start();
                isTimerRunning = true;
            }
        }
    };

    /**
     * Tries the display name, then the mobile number, then the number, taking the first that is
     * not empty; returns "" if all are empty.
     */
    public final String getDisplayName() {
        if (!TextUtils.isEmpty(binding.recording.getDisplayName())) {
            return binding.recording.getDisplayName();
        } else if (!TextUtils.isEmpty(binding.recording.getMobileNumber())) {
            return binding.recording.getMobileNumber();
        } else if (!TextUtils.isEmpty(binding.recording.getNumber())) {
            return binding.recording.getNumber();
        }
        return "";
    }

    public final SpannableStringBuilder buildStatusText() {
        final SpannableStringBuilder str = new SpannableStringBuilder();
        if (binding.recording.isSaved()) {
            str.append(EvrizoApplication.Companion.getInstance().getString(R.string.call_recording_will_be_saved));
        } else {
            // The single space after the text carries an ImageSpan, so the save icon appears in
            // its place.
            str.append(EvrizoApplication.Companion.getInstance().getString(R.string.press_to_save_call_recording))
                    .append(' ')
                    .append(" ", new ImageSpan(binding.statusText.getContext(), R.drawable.ic_content_save_rec), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return str;
    }

    // Status task - restores the regular status text after a pending status was shown for a few seconds
    public final Runnable statusTask = new Runnable() {
        @Override
        public void run() {
            binding.statusText.setText(buildStatusText());
        }
    };

    public final void resetStatus() {
        // With an empty pending status showPendingStatus() does nothing, and removing statusTask
        // cancels any restore still waiting.
        pendingStatus = "";
        handler.removeCallbacks(statusTask);
    }

    public static void setControlEnabled(ImageView button, boolean enabled) {
        button.setEnabled(enabled);
        if (enabled) {
            button.setAlpha(1f);
        } else {
            // Disabled controls stay visible at half opacity.
            button.setAlpha(0.5f);
        }
    }

    public final void showPendingStatus() {
        if (!TextUtils.isEmpty(pendingStatus)) {
            binding.statusText.setText(pendingStatus);
            // The status text switches back to the normal text 4000 ms later.
            handler.postDelayed(statusTask, 4000);
        }
    }
}
