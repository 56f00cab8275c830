package com.gartavo.rope;

/**
 * The three states a round of play can be in.
 */
public enum GameState {
    // 游戏运行中
    GameRunning, 
    // 游戏暂停中
    GamePaused, 
    // 游戏结束
    GameOver;
}
