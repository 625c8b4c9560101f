/* Stand-in for AndEngine's SoundFactory: loads a sound from the assets. */
package org.anddev.andengine.audio.sound;

import android.content.Context;

import java.io.IOException;

import org.anddev.andengine.audio.music.MusicFactory;

public class SoundFactory {

	public static Sound createSoundFromAsset(final SoundManager pSoundManager, final Context pContext,
			final String pAssetPath) throws IOException {
		if (pSoundManager == null) {
			throw new IllegalStateException("The EngineOptions do not need sound");
		}
		// A prepared MediaPlayer for each sound, whereas AndEngine loads sounds into the sound
		// manager's SoundPool.
		return new Sound(MusicFactory.createMediaPlayerFromAsset(pContext, pAssetPath));
	}
}
