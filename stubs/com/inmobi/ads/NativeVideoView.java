// Stand-in for the InMobi SDK's native video view (com.inmobi.ads.NativeVideoView): a View holding its
// MediaPlayer and a (non-final) completion listener, which it sets on the player.
package com.inmobi.ads;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;

public class NativeVideoView extends View {
    private MediaPlayer mediaPlayer;
    private MediaPlayer.OnCompletionListener completionListener;

    public NativeVideoView(Context context) {
        super(context);
    }

    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
        mediaPlayer.setOnCompletionListener(completionListener);
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(listener);
        }
    }

    /** The playback reached its end: tells the view's current completion listener. */
    public void onPlaybackCompleted() {
        if (completionListener != null) {
            completionListener.onCompletion(mediaPlayer);
        }
    }
}
