/* Stand-in for AndEngine's TextureOptions: how a texture would be filtered. Nothing is drawn. */
package org.anddev.andengine.opengl.texture;

public class TextureOptions {

	public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions();
}
