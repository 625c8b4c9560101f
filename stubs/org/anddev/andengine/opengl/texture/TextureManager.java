/* Stand-in for AndEngine's TextureManager: keeps the textures loaded. Nothing is uploaded. */
package org.anddev.andengine.opengl.texture;

import java.util.ArrayList;
import java.util.Arrays;

public class TextureManager {

	private final ArrayList<Texture> mTexturesLoaded = new ArrayList<Texture>();

	public void loadTextures(final Texture... pTextures) {
		mTexturesLoaded.addAll(Arrays.asList(pTextures));
	}
}
