/* Stand-in for AndEngine's MusicFactory: loads a tune from the assets. */
package org.anddev.andengine.audio.music;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

public class MusicFactory {

	public static Music createMusicFromAsset(final MusicManager pMusicManager, final Context pContext,
			final String pAssetPath) throws IOException {
		if (pMusicManager == null) {
			throw new IllegalStateException("The EngineOptions do not need music");
		}
		return new Music(createMediaPlayerFromAsset(pContext, pAssetPath));
	}

	/** A prepared MediaPlayer for an asset; IOException when there is no such asset. */
	public static MediaPlayer createMediaPlayerFromAsset(final Context pContext, final String pAssetPath)
			throws IOException {
		final MediaPlayer mediaPlayer = new MediaPlayer();
		try (AssetFileDescriptor assetFileDescriptor = pContext.getAssets().openFd(pAssetPath)) {
			mediaPlayer.setDataSource(assetFileDescriptor);
		}
		mediaPlayer.prepare();
		return mediaPlayer;
	}
}
