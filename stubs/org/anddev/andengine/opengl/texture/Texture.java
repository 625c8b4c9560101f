/* Stand-in for AndEngine's Texture: an area that texture regions are placed on. Nothing is uploaded. */
package org.anddev.andengine.opengl.texture;

public class Texture {

	public Texture(final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
	}
}
