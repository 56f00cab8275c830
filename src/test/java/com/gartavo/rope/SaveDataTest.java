/*
 * Tests SaveData's ranking rule on Android preferences without starting the game. Before each
 * test, Gdx.app is replaced by a proxy that hands out preferences backed by Robolectric's
 * SharedPreferences. Scores are then added, and the stored list is read back through a fresh
 * SaveData.
 */
package com.gartavo.rope;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidPreferences;
import com.badlogic.gdx.utils.Array;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The ranking rule alone: the game's preferences on the Android host, without the rest of the app. */
@RunWith(RobolectricTestRunner.class)
public class SaveDataTest {

    @Before
    public void preferencesOnly() {
        // Every proxy method treats args[0] as a preferences name and returns AndroidPreferences.
        // The test therefore works only while SaveData calls nothing on Gdx.app except
        // getPreferences. Mode 0 is the private mode.
        Gdx.app = (Application) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Application.class},
                (proxy, method, args) -> new AndroidPreferences(
                        RuntimeEnvironment.getApplication().getSharedPreferences((String) args[0], 0)));
    }

    private static List<Integer> ranking(SaveData saveData) {
        List<Integer> list = new ArrayList<>();
        Array<Integer> scores = saveData.getRankingScores();
        // A null ranking is read as an empty list.
        for (int i = 0; scores != null && i < scores.size; i++) list.add(scores.get(i));
        return list;
    }

    @Test
    public void scoresAreKeptHighestFirstAndEqualScoresKeepTheirPlace() {
        SaveData saveData = new SaveData();
        // addRankingScore returns the index the score takes. 50 goes to 0, then 80 goes ahead of
        // it at 0, and 10 goes to 2.
        assertEquals(0, saveData.addRankingScore(50));
        assertEquals(0, saveData.addRankingScore(80));
        assertEquals(2, saveData.addRankingScore(10));
        // A score equal to one already stored returns that score's index and is not added again.
        // After 50, 80, 10 and 50, a fresh SaveData reads back three entries.
        assertEquals(1, saveData.addRankingScore(50));
        assertEquals(List.of(80, 50, 10), ranking(new SaveData()));
    }

    @Test
    public void aFullListKeepsTheTopTen() {
        SaveData saveData = new SaveData();
        for (int score = 100; score <= 1000; score += 100) saveData.addRankingScore(score);
        // With ten scores from 100 to 1000 stored, 50 ranks below them all and is rejected with
        // -1. 150 takes index 9 and pushes 100 out.
        assertEquals(-1, saveData.addRankingScore(50));
        assertEquals(9, saveData.addRankingScore(150));
        assertEquals(List.of(1000, 900, 800, 700, 600, 500, 400, 300, 200, 150), ranking(saveData));
    }
}
