/*
 * Loads game assets asynchronously through a libGDX AssetManager and lets callers fetch them by a
 * short alias instead of a file path. Callers queue files with prepareAsset, call loadingAssets
 * repeatedly until finishLoading reports completion, and only then fetch with getAsset. Texture
 * atlases get linear filtering on all their page textures the first time they are fetched, tracked
 * per alias.
 */
package com.bramenia.rope.assets;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.Disposable;

import java.util.Set;

public class Assets implements Disposable {

	private AssetManager assetManager;
	
	/**
	 * Maps each alias to the file path given to the manager; preparing the same alias again
	 * overwrites the earlier path.
	 */
	private ArrayMap<String, String> assetAlias;
	/**
	 * Per atlas alias, whether linear filtering has already been applied; it stays false until the
	 * first getAsset for that alias.
	 */
	private ArrayMap<String, Boolean> textureFilters;
	public Assets() {
		assetManager = new AssetManager();
		assetAlias = new ArrayMap<String, String>();
		textureFilters= new ArrayMap<String, Boolean>();
	}

	public  <T> void prepareAsset(String alias, String fileName, Class<T> type) {
		assetAlias.put(alias, fileName);
		
		if(type.equals(TextureAtlas.class)){
			textureFilters.put(alias, false);
		}
		assetManager.load(fileName, type);
	}
	
	public <T> T getAsset(String alias, Class<T> type) {
		String filepath = assetAlias.get(alias);
		T asset = assetManager.get(filepath, type);
		
		// Filtering waits until fetch because the atlas textures only exist once loading is done;
		// the flag keeps it to once per alias.
		if(type.equals(TextureAtlas.class) && !textureFilters.get(alias)){
			setFilter((TextureAtlas)asset);
			textureFilters.put(alias, true);
		}
		
		return asset;
	}

	private void setFilter(TextureAtlas atlas) {
		Set<Texture> textures = atlas.getTextures();
		for (Texture texture : textures) {
			texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);			
		}		
	}
	
	private void prepareTexture(String alias, String fileName) {
		TextureLoader.TextureParameter textureParam = new TextureLoader.TextureParameter();
		textureParam.magFilter = Texture.TextureFilter.Linear;
		textureParam.minFilter = Texture.TextureFilter.Linear;
		assetManager.load(fileName, Texture.class);
	}

	private void prepareTextureAtlas(String fileName) {
		assetManager.load(fileName, TextureAtlas.class);
	}
	
	private void prepareSkin(String fileName){
		assetManager.load(fileName, Skin.class);
	}

	private void prepareMusic(String fileName) {
		assetManager.load(fileName, Music.class);
	}

	private void prepareSound(String fileName) {
		assetManager.load(fileName, Sound.class);
	}

	private Sound getSound(String fileName) {
		return assetManager.get(fileName, Sound.class);
	}


	/**
	 * Each call advances loading by one step, so it must be called repeatedly, for example once
	 * per frame.
	 */
	public void loadingAssets() {
		assetManager.update();
	}

	public float getProgress() {
		return assetManager.getProgress();
	}

	public boolean finishLoading() {
		return getProgress()==1.0f;
	}

	@Override
	public void dispose() {
		assetManager.dispose();
	}

}
