/*
 * Plays named sound effects, caching each Sound after first fetching it from Assets by alias, with
 * a default volume and an on/off switch restored from and saved to Setting.
 */
package com.bramenia.rope.assets;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.ObjectMap;

public class SoundManager {

	private ObjectMap<String, Sound> sounds;
	private float soundVolume = 1.0f;
	private boolean enable = true;

	private Setting setting;
	private Assets assets;

	public SoundManager(Setting setting, Assets assets) {
		sounds = new ObjectMap<String, Sound>();
		this.setting = setting;
		this.assets = assets;
		if (setting != null) {
			enable = setting.getSoundEnable();
		}
	}

	public void play(String name) {
		// Uses the current default volume; changing it with setVolume only affects later calls.
		play(name, soundVolume);
	}

	public void play(String name, float volume) {
		Sound sound = sounds.get(name);
		if (sound == null) {
			sound = assets.getAsset(name, Sound.class);
			sounds.put(name, sound);
		}

		// When disabled, the sound is still fetched and cached but not played.
		if (enable) {
			play(sound, volume);
		}
	}

	private void play(Sound sound, float volume) {
		sound.play(volume);
	}

	/**
	 * Stops every playing instance of that sound; names never played are ignored.
	 */
	public void stop(String name) {
		Sound sound = sounds.get(name);
		if (sound != null) {
			sound.stop();
		}
	}

	public float getSoundVolume() {
		return soundVolume;
	}

	public void setVolume(float volume) {
		soundVolume = volume;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
		setting.setSoundEnable(enable);
	}

	public void switchEnable() {
		setEnable(!enable);
	}

}
