/*
 * Names the three level themes.
 */
package com.gartavo.rope.level;

public enum Theme {
    Jungle, Dungeon, Ocean
}
