/* Stand-in for AndEngine's TextureOptions: the texture filter (a setting only). */
package org.andengine.opengl.texture;

public class TextureOptions {
	/**
	 * Empty markers here; AndEngine's options carry filter and wrap modes.
	 */
	public static final TextureOptions NEAREST = new TextureOptions();
	public static final TextureOptions BILINEAR = new TextureOptions();
	public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions();
}
