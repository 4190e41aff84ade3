// Stand-in for dkplayer's player-exo ExoMediaPlayerFactory (xyz.doikki.android.dkplayer:player-exo),
// whose ExoPlayer is not served here: create() gives a factory whose players are dkplayer's own
// AndroidMediaPlayer (android.media.MediaPlayer).
package xyz.doikki.videoplayer.exo;

import android.content.Context;

import xyz.doikki.videoplayer.player.AndroidMediaPlayer;
import xyz.doikki.videoplayer.player.PlayerFactory;

public class ExoMediaPlayerFactory extends PlayerFactory<AndroidMediaPlayer> {

    public static ExoMediaPlayerFactory create() {
        return new ExoMediaPlayerFactory();
    }

    @Override
    public AndroidMediaPlayer createPlayer(Context context) {
        // Unlike dkplayer's own factory, which returns an ExoPlayer-backed ExoMediaPlayer, this
        // one builds AndroidMediaPlayer.
        return new AndroidMediaPlayer(context);
    }
}
