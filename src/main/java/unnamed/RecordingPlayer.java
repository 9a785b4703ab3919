/*
 * Singleton around one MediaPlayer. play resumes the same uri, or releases the old player and
 * prepares a new one asynchronously, while the row's ImageView toggles between play and pause
 * icons. Completion, playback errors and setup failures all end in stop.
 */
package unnamed;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.ImageView;

import com.evrizo.mobile.android.evrizo.R;

/** The one player of call recordings: a new recording replaces the one playing. */
public final class RecordingPlayer {
    private static RecordingPlayer instance;

    public MediaPlayer mediaPlayer;
    public Uri playingUri;
    public String playingItemId;
    public ImageView playingButton;

    /**
     * Created lazily; synchronized so concurrent first calls get one instance.
     */
    public static synchronized RecordingPlayer getInstance() {
        if (instance == null) {
            instance = new RecordingPlayer();
        }
        return instance;
    }

    /** Resumes the paused recording of [uri], else starts it from the beginning. */
    public void play(Uri uri, String itemId, ImageView button, Activity activity) {
        // Same uri with a live player resumes; the new button takes over so stop resets the right
        // icon.
        if (mediaPlayer != null && uri.equals(playingUri)) {
            mediaPlayer.start();
            button.setImageResource(R.drawable.ic_content_pause);
            playingButton = button;
            return;
        }
        stop();
        playingUri = uri;
        playingItemId = itemId;
        playingButton = button;
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(mp -> {
            mp.start();
            // Reads the field, so the button current when preparation ends is updated.
            playingButton.setImageResource(R.drawable.ic_content_pause);
        });
        player.setOnCompletionListener(mp -> stop());
        // Returning true marks the error handled, so the completion listener is not also called.
        player.setOnErrorListener((mp, what, extra) -> {
            stop();
            return true;
        });
        try {
            player.setDataSource(activity, uri);
            player.prepareAsync();
        } catch (Exception e) {
            Logger2.error("RecordingPlayer", "can't play " + itemId, e);
            stop();
        }
    }

    /**
     * Keeps the player and playingUri, so the next play of the same uri resumes from here.
     */
    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if (playingButton != null) {
            playingButton.setImageResource(R.drawable.ic_content_play);
        }
    }

    private void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (playingButton != null) {
            playingButton.setImageResource(R.drawable.ic_content_play);
        }
        playingUri = null;
        playingItemId = null;
    }
}
