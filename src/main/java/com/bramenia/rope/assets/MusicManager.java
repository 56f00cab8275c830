/*
 * Plays named music tracks, caching each Music after first fetching it from Assets by alias, and
 * applies a shared volume and an on/off switch. The switch starts from the stored setting and is
 * written back through Setting whenever it changes.
 */
package com.bramenia.rope.assets;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.utils.ObjectMap;

public class MusicManager {

	private ObjectMap<String, Music> musics;
	private float musicVolume =1.0f;
	private boolean enable =true;
	
	private Setting setting;
	private Assets assets;

	public MusicManager(Setting setting, Assets assets) {
		musics = new ObjectMap<String, Music>();
		this.setting = setting;
		this.assets = assets;
		if(setting != null){
			enable = setting.getMusicEnable();
		}
	}

	public void addMusic(String name, Music music){
		musics.put(name, music);
	}

	public void playMusic(String name , boolean loop){
		Music music = musics.get(name);
		if(music == null){
			music = assets.getAsset(name, Music.class);
			musics.put(name, music);
		}
		// A disabled manager still loads and caches the track, so enabling later through setEnable
		// can start it.
		if(enable){
			playMusic(music, loop);
		}
	}

	private void playMusic(Music music, boolean loop){
		// A track that is already playing is left as is, so its volume and looping are not reset.
		if(!music.isPlaying()){
			music.setVolume(musicVolume);
			music.setLooping(loop);
			music.play();
		}
	}

	public void pauseMusic(String name){
		Music music = musics.get(name);
		if(music != null && music.isPlaying()){
			music.pause();
		}
	}

	public void stopMusic(String name){
		Music music = musics.get(name);
		if(music != null){
			music.stop();
		}
	}
	
	public void setVolume(float volume){
		for(Music m : musics.values()){
			m.setVolume(volume);
		}
		this.musicVolume = volume;
	}
	
	public float getMusicVolume(){
		return musicVolume;
	}
	
	public void setEnable(boolean enable){
		this.enable = enable;
		setting.setMusicEnable(enable);
		
		for(Music m : musics.values()){
			// Enabling calls play on every cached track, not only on the ones that were paused.
			if(enable){
				m.play();
			}else{
				if(m.isPlaying()){
					m.pause();
				}
			}
		}
	}
	
	public boolean isEnable(){
		return enable;
	}
	
	public void switchEnable(){
		setEnable(!enable);
	}
	
}
