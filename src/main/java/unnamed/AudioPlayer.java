package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * A media player for one source at a time. A source set before the player is prepared waits in
 * pendingSource and plays once preparation ends.
 */
public final class AudioPlayer {
    public final Context context;
    public MediaPlayer mediaPlayer = new MediaPlayer();
    public Uri pendingSource;
    private boolean prepared;

    public AudioPlayer(Context context) {
        this.context = context;
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (pendingSource != null) {
                pendingSource = null;
                mp.start();
            }
        });
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void release() {
        prepared = false;
        pendingSource = null;
        mediaPlayer.release();
    }
}
