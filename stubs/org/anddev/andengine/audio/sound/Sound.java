/* Stand-in for AndEngine's Sound: a short sound that plays from its start through Android's MediaPlayer. */
package org.anddev.andengine.audio.sound;

import android.media.MediaPlayer;

public class Sound {

	private final MediaPlayer mMediaPlayer;

	Sound(final MediaPlayer pMediaPlayer) {
		mMediaPlayer = pMediaPlayer;
	}

	public void play() {
		mMediaPlayer.seekTo(0);
		mMediaPlayer.start();
	}
}
