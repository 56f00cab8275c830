/*
 * Stores the LevelScreen given at construction and exposes a changeTheme call whose body does
 * nothing.
 */
package com.bramenia.rope.screen.level.hud;

import com.gartavo.rope.screen.LevelScreen;

public class ThemeListener {
	
	private LevelScreen levelScreen;
	
	public ThemeListener(LevelScreen levelScreen)
	{
		this.levelScreen = levelScreen;
	}
	
	public void changeTheme()
	{
	}
}
