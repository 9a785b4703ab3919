package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.evrizo.R;

/**
 * Plays the voicemail or recording of one call-log row in ComHistListFragment: the row at
 * activePosition with activeItemId shows the media bar, its action button toggles play and pause.
 * The fragment makes one per resume and releases it on pause.
 */
public final class CallLogController {
    public final Activity activity;
    public ComHistListAdapter adapter;
    public String activeItemId = "";
    public int activePosition = -1;
    public MediaPlayer mediaPlayer;
    public ImageView actionButton;
    public View mediaBar;
    public ImageView mediaButton;

    public CallLogController(Activity activity) {
        this.activity = activity;
    }

    /** The speaker button's icon: loudspeaker on or off. */
    public static Drawable getMediaBarIcon() {
        Context context = EvrizoApplication.Companion.getInstance();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return context.getDrawable(audio.isSpeakerphoneOn()
                ? android.R.drawable.ic_lock_silent_mode_off : android.R.drawable.ic_lock_silent_mode);
    }

    /** Whether a row's media is loaded (playing or paused). */
    public boolean isActive() {
        return mediaPlayer != null;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /** The views of the active row, bound again after the list recycled them. */
    public void attachViews(ImageView actionButton, View mediaBar, ImageView mediaButton) {
        this.actionButton = actionButton;
        this.mediaBar = mediaBar;
        this.mediaButton = mediaButton;
    }

    /**
     * Starts the media of the row (authorized with the session ticket) or, for the active row,
     * pauses or resumes it.
     */
    public void play(LogEntry item, int position, ImageView actionButton, View mediaBar, ImageView mediaButton) {
        if (mediaPlayer != null && android.text.TextUtils.equals(item.id, activeItemId)) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                actionButton.setImageResource(R.drawable.ic_content_play);
            } else {
                mediaPlayer.start();
                actionButton.setImageResource(R.drawable.ic_content_pause);
            }
            return;
        }
        stop();
        int previous = activePosition;
        activeItemId = item.id;
        activePosition = position;
        attachViews(actionButton, mediaBar, mediaButton);
        if (previous > -1 && adapter != null) {
            adapter.notifyItemChanged(previous);
        }
        mediaBar.setVisibility(View.VISIBLE);
        Uri uri = Uri.parse(item.url + "?t=" + MobileConfig.getInstance().getString(MobileConfig.Keys.Ticket, ""));
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build());
        player.setOnPreparedListener(mp -> {
            SeekBar seekBar = mediaBar.findViewById(R.id.seekbar);
            seekBar.setEnabled(true);
            seekBar.setMax(mp.getDuration());
            // Dragging the bar seeks; while this player is the row's, the bar follows playback.
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    if (fromUser && mediaPlayer == mp) {
                        mp.seekTo(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                }
            });
            seekBar.post(new Runnable() {
                @Override
                public void run() {
                    if (mediaPlayer == mp) {
                        seekBar.setProgress(mp.getCurrentPosition());
                        seekBar.postDelayed(this, 250);
                    }
                }
            });
            mp.start();
            actionButton.setImageResource(R.drawable.ic_content_pause);
        });
        player.setOnCompletionListener(mp -> this.actionButton.setImageResource(R.drawable.ic_content_play));
        player.setOnErrorListener((mp, what, extra) -> {
            stop();
            return true;
        });
        try {
            player.setDataSource(activity, uri);
            player.prepareAsync();
        } catch (Exception e) {
            Logger2.error("CallLogController", "can't play " + item.id, e);
            stop();
        }
    }

    /** Stops playback and shows the play icon again; the row stays active. */
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (actionButton != null) {
            actionButton.setImageResource(R.drawable.ic_content_play);
        }
    }

    /** Stops playback and forgets the views. */
    public void release() {
        stop();
        attachViews(null, null, null);
    }
}
