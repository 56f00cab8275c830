/*
 * Persists player progress in the libGDX preferences store named "data": best score, diamonds,
 * revive props, skill level, owned goods, the selected role and a top-ten score ranking. Every
 * setter flushes at once, so each change is written before the call returns. The ranking is stored
 * as one string with a semicolon after each score, kept in descending order and rebuilt into an
 * Array on each read.
 */
package com.gartavo.rope;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Array;

public class SaveData {
    public static final String TAG = "SaveData";
    private Preferences preferences;
    // 定义存排行榜分数的个数
    public static final int HIGH_SCORES_AMOUNT = 10;

    public SaveData() {
        preferences = Gdx.app.getPreferences("data");
    }

    public void setBestScore(int bestScore) {
        preferences.putInteger("bestscore", bestScore);
        preferences.flush();
    }

    public int getBestScore() {
        // Returns -1 when no best score has been saved.
        return preferences.getInteger("bestscore", -1);
    }

    public void setDiamondAmount(int diamondAmount) {
        preferences.putInteger("diamondamount", diamondAmount);
        preferences.flush();
    }

    public int getDiamondAmount() {
        return preferences.getInteger("diamondamount", 0);
    }

    public void setRevivePropAmount(int revivePropAmount) {
        preferences.putInteger("revivepropamount", revivePropAmount);
        preferences.flush();
    }

    public int getRevivePropAmount() {
        return preferences.getInteger("revivepropamount", 0);
    }

    public void addReviveProp() {
        setRevivePropAmount(getRevivePropAmount() + 1);
    }

    // 添加排行榜得分
    public int addRankingScore(int score) {
        // Returns the score's rank index, where 0 is highest, or -1 when the score misses a full
        // list. Example: with 50;30; stored, 40 beats 30 at index 1, the list becomes 50;40;30;
        // and 1 is returned.
        Array<Integer> scores = getRankingScores();
        if (scores == null) {
            scores = new Array<Integer>(true, HIGH_SCORES_AMOUNT);
        }
        if (scores.size != 0) {
            for (int i = 0; i < scores.size; i++) {
                if (score > scores.get(i)) {
                    scores.insert(i, score);
                    // Inserting into a full list gives eleven entries, so the lowest is dropped to
                    // keep ten.
                    if (scores.size > HIGH_SCORES_AMOUNT)
                        scores.pop();
                    saveRankingScores(arrayToString(scores));
                    return i;
                } else if (score == scores.get(i)) {
                    return i;
                }

            }
            // Reached when the score is below every entry; it is appended only if the list has
            // room.
            if (scores.size < HIGH_SCORES_AMOUNT) {
                scores.insert(scores.size, score);
                saveRankingScores(arrayToString(scores));
                return scores.size - 1;
            } else {
                return -1;
            }
        } else {
            scores.add(score);
            saveRankingScores(arrayToString(scores));
            return 0;
        }
    }

    // 保存排行榜上分数
    private void saveRankingScores(String scores) {
        preferences.putString("highscores", scores);
        preferences.flush();
    }

    // 获得保存排行榜的得分
    public Array<Integer> getRankingScores() {
        String scores = preferences.getString("highscores", null);
        return stringToArray(scores);
    }

    // 转换分数数组为字符串
    private String arrayToString(Array<Integer> array) {
        String str = null;
        if (array != null) {
            str = "";
            for (int i = 0; i < array.size; i++) {
                str += array.get(i) + ";";
            }
        }
        return str;
    }

    // 转换字符串得分为数组
    private Array<Integer> stringToArray(String str) {
        Array<Integer> array = null;
        // A missing or empty stored value yields null, which addRankingScore replaces with a new
        // list.
        if (str != null && !str.equals("")) {
            array = new Array<Integer>(true, HIGH_SCORES_AMOUNT);
            // split drops the empty piece after the final semicolon, so "50;40;" yields exactly
            // two numbers.
            String[] scores = str.trim().split(";");
            for (int i = 0; i < scores.length; i++) {
                array.add(Integer.parseInt(scores[i]));
            }
        }
        return array;
    }


    /**
     * Each goods name is its own boolean key; anything never stored reads as not owned.
     */
    public boolean isOwn(String goodsName) {
        return preferences.getBoolean(goodsName, false);
    }

    public void setOwn(String goodsName, boolean isOwn) {
        preferences.putBoolean(goodsName, isOwn);
        preferences.flush();
    }

    public void setSelectedRole(String roleName) {
        preferences.putString("selected", roleName);
        preferences.flush();
    }

    public String getSelectedRole() {
        // Falls back to role1 when no role has been chosen.
        return preferences.getString("selected", "role1");
    }

    public boolean isSelected(String roleName) {
        return roleName.equals(getSelectedRole());
    }

    public void setSkillLevel(int skillLevel) {
        preferences.putInteger("skilllevel", skillLevel);
        preferences.flush();
    }

    public int getSkillLevel() {
        return preferences.getInteger("skilllevel", 0);
    }

    public void skillLevelUp() {
        setSkillLevel(getSkillLevel() + 1);
    }

}
