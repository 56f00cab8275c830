/*
 * Persists the music and sound on/off switches in a preferences store named "setting"; each setter
 * flushes at once so the value survives a restart, and each getter returns true when nothing was
 * stored.
 */
package com.bramenia.rope.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class Setting {

	private Preferences preferences;

	public Setting() {
		preferences = Gdx.app.getPreferences("setting");
	}

	public void setMusicEnable(boolean enable) {
		preferences.putBoolean("musicenable", enable);
		preferences.flush();
	}

	public boolean getMusicEnable() {
		return preferences.getBoolean("musicenable", true);
	}

	public void setSoundEnable(boolean enable) {
		preferences.putBoolean("soundenable", enable);
		preferences.flush();
	}

	public boolean getSoundEnable() {
		return preferences.getBoolean("soundenable", true);
	}

}
