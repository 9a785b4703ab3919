package unnamed;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.evrizo.mobile.android.evrizo.R;

/**
 * Plays one voicemail of ExternalNumberDetailsFragment's log in the media bar of its row: the
 * row's action button shows pause while it plays; stop hides the bar again.
 */
public final class VoiceMediaController {
    public final Activity activity;
    public Uri currentUri;
    public View mediaBar;
    public ImageView actionButton;
    public MediaPlayer mediaPlayer;

    public VoiceMediaController(Activity activity) {
        this.activity = activity;
    }

    /** The speaker button's icon: loudspeaker on or off. */
    public static Drawable getSpeakerIcon() {
        return CallLogController.getMediaBarIcon();
    }

    public void play(Uri uri, String itemId, ImageView actionButton, View mediaBar, Activity activity, ImageView speakerButton) {
        stop();
        currentUri = uri;
        this.actionButton = actionButton;
        this.mediaBar = mediaBar;
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(mp -> {
            SeekBar seekBar = mediaBar.findViewById(R.id.seekbar);
            if (seekBar != null) {
                seekBar.setEnabled(true);
                seekBar.setMax(mp.getDuration());
            }
            mp.start();
            actionButton.setImageResource(R.drawable.ic_content_pause);
        });
        player.setOnCompletionListener(mp -> stop());
        player.setOnErrorListener((mp, what, extra) -> {
            stop();
            return true;
        });
        try {
            player.setDataSource(activity, uri);
            player.prepareAsync();
        } catch (Exception e) {
            Logger2.error("VoiceMediaController", "can't play " + itemId, e);
            stop();
        }
    }

    /** Ends playback: the row shows play and hides its media bar. */
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        currentUri = null;
        if (actionButton != null) {
            actionButton.setImageResource(R.drawable.ic_content_play);
        }
        if (mediaBar != null) {
            mediaBar.setVisibility(View.GONE);
        }
    }

    public void release() {
        stop();
        actionButton = null;
        mediaBar = null;
    }
}
