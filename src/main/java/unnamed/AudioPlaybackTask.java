/*
 * Creates a MediaPlayer on the holder, starts it once preparation finishes and swaps the holder's
 * button to the pause image. The holder's CompletionListener is registered before the data source
 * is set, so the end of playback reaches the holder.
 */
package unnamed;

import android.media.MediaPlayer;
import android.net.Uri;

import com.evrizo.mobile.android.evrizo.R;

import java.io.IOException;

public final class AudioPlaybackTask implements Runnable {
    public final AudioPlayerHolder owner;
    public final Uri uri;

    public AudioPlaybackTask(AudioPlayerHolder holder, Uri uri) {
        this.owner = holder;
        this.uri = uri;
    }

    @Override
    public final void run() {
        this.owner.mediaPlayer = new MediaPlayer();
        this.owner.mediaPlayer.setAudioStreamType(3);
        this.owner.mediaPlayer.setOnCompletionListener(this.owner.new CompletionListener());
        this.owner.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public final void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
                AudioPlayerHolder holder = AudioPlaybackTask.this.owner;
                holder.pauseButton.setImageResource(R.drawable.ic_content_pause);
            }
        });
        try {
            this.owner.mediaPlayer.setDataSource(this.uri.toString());
            // prepare() blocks the calling thread until the source is ready; playback itself
            // starts in the prepared listener above.
            this.owner.mediaPlayer.prepare();
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException unused) {
            // Any of these setup failures leaves the player unstarted and hands cleanup to the
            // holder's resetPlayback.
            this.owner.resetPlayback();
        }
    }
}
