/* Stand-in for AndEngine's Music: a tune played through Android's MediaPlayer. */
package org.anddev.andengine.audio.music;

import android.media.MediaPlayer;

public class Music {

	private final MediaPlayer mMediaPlayer;

	Music(final MediaPlayer pMediaPlayer) {
		mMediaPlayer = pMediaPlayer;
	}

	public MediaPlayer getMediaPlayer() {
		return mMediaPlayer;
	}

	public void play() {
		mMediaPlayer.start();
	}

	public void pause() {
		mMediaPlayer.pause();
	}

	public boolean isPlaying() {
		return mMediaPlayer.isPlaying();
	}

	public void seekTo(final int pMilliseconds) {
		mMediaPlayer.seekTo(pMilliseconds);
	}

	public void setLooping(final boolean pLooping) {
		mMediaPlayer.setLooping(pLooping);
	}

	public void setOnCompletionListener(final MediaPlayer.OnCompletionListener pOnCompletionListener) {
		mMediaPlayer.setOnCompletionListener(pOnCompletionListener);
	}
}
