/*
 * Global static references to the shared services, reachable from anywhere; each stays null until
 * assigned.
 */
package com.bramenia.rope.assets;

import com.gartavo.rope.AndroidHelper;

public class Common {

	public static AndroidHelper androidApp;
	public static Setting setting;
	public static Assets assets;
	public static MusicManager musicManager;
	public static SoundManager soundManager;
	
}
