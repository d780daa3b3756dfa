package isy.hina.kland.mld;

import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.HashMap;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Loads the images under gfx/ in the assets, one atlas each, and keeps them by file name so a
 * scene that asks again gets the same region.
 */
public class ResourceUtil {

	private final MultiSceneActivity ma;
	/**
	 * Keyed by the path under gfx/, extension included.
	 */
	private final HashMap<String, TextureRegion> regions = new HashMap<String, TextureRegion>();
	private final HashMap<String, TiledTextureRegion> tiledRegions = new HashMap<String, TiledTextureRegion>();
	private final ArrayList<ITexture> textures = new ArrayList<ITexture>();

	public ResourceUtil(MultiSceneActivity ma) {
		this.ma = ma;
		// Every fileName given below is relative to gfx/ because of this base path.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
	}

	public TextureRegion getTextureRegion(String fileName) {
		TextureRegion tr = regions.get(fileName);
		if (tr == null) {
			BitmapTextureAtlas bta = newAtlas(fileName);
			tr = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bta, ma, fileName, 0, 0);
			regions.put(fileName, tr);
		}
		return tr;
	}

	public TiledTextureRegion getTiledTextureRegion(String fileName, int column, int row) {
		// The grid is part of the key. "a.png/4x2" and "a.png/2x4" get separate atlases and
		// regions.
		String key = fileName + "/" + column + "x" + row;
		TiledTextureRegion ttr = tiledRegions.get(key);
		if (ttr == null) {
			BitmapTextureAtlas bta = newAtlas(fileName);
			ttr = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bta, ma, fileName, 0, 0, column, row);
			tiledRegions.put(key, ttr);
		}
		return ttr;
	}

	// An atlas of the next powers of two that hold the image.
	private BitmapTextureAtlas newAtlas(String fileName) {
		// Only the image's bounds are needed here, to size the atlas.
		BitmapFactory.Options size = BitmapTextureAtlasTextureRegionFactory.readSize(ma, fileName);
		BitmapTextureAtlas bta = new BitmapTextureAtlas(ma.getTextureManager(),
				powerOfTwo(size.outWidth), powerOfTwo(size.outHeight), TextureOptions.BILINEAR);
		bta.load();
		// Kept so that resetAllTexture can unload it later.
		textures.add(bta);
		return bta;
	}

	private static int powerOfTwo(int n) {
		int p = 1;
		while (p < n) p *= 2;
		return p;
	}

	/**
	 * Unloads every image loaded so far; the next request loads it again.
	 */
	public void resetAllTexture() {
		for (ITexture t : textures) {
			t.unload();
		}
		// The caches are cleared with the atlases so that no region of an unloaded atlas is handed
		// out again.
		textures.clear();
		regions.clear();
		tiledRegions.clear();
	}

	/**
	 * On pause the images in use stay loaded, but none is handed out again: the next scene loads
	 * its own.
	 */
	public void resetAllTexturePause() {
		// textures keeps its atlases, so a later resetAllTexture still unloads them.
		regions.clear();
		tiledRegions.clear();
	}
}
