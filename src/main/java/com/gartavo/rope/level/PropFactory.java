/*
 * Builds prop actors from templates. The constructor loads four frame animations from the atlas
 * once and shares them with every prop it creates. createProp only handles Diamond, passing the
 * world and the current ball actor to the new DiamondActor; any other type, Phea included, yields
 * null.
 */
package com.gartavo.rope.level;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.gartavo.rope.screen.LevelScreen;

public class PropFactory {
    public enum PropType{
        Diamond,Phea
    }

    private LevelScreen levelScreen;
    private World world;
    private Animation diamondAnim;
    private Animation diamondFadeAnim;
    private Animation pheaAnim;
    private Animation pheaFadeAnim;
    private TextureAtlas propAtlas;

    public PropFactory(LevelScreen levelScreen, World world, TextureAtlas propAtlas){
        this.levelScreen = levelScreen;
        this.world = world;
        this.propAtlas = propAtlas;

        createAnimations();
    }

    /**
     * Each animation has 10 frames at 0.09 s, so one cycle lasts 0.9 s. The fade animations use
     * NORMAL mode, so they play once and stay on the last frame.
     */
    private void createAnimations(){
        String[] regionNames;
        float frameDuration;

        regionNames = new String[]{"diamond1", "diamond2", "diamond3","diamond4", "diamond5", "diamond6","diamond7", "diamond8", "diamond9","diamond10"};
        frameDuration = 0.09f;
        diamondAnim = createAnimation(propAtlas, regionNames, frameDuration, Animation.LOOP);//循环播放

        regionNames = new String[]{"diamondfade1", "diamondfade2", "diamondfade3","diamondfade4", "diamondfade5", "diamondfade6","diamondfade7", "diamondfade8", "diamondfade9","diamondfade10"};
        frameDuration = 0.09f;
        diamondFadeAnim = createAnimation(propAtlas, regionNames, frameDuration, Animation.NORMAL);

        regionNames = new String[]{"phea1", "phea2", "phea3","phea4", "phea5", "phea6","phea7", "phea8", "phea9","phea10"};
        frameDuration = 0.09f;
        pheaAnim = createAnimation(propAtlas, regionNames, frameDuration, Animation.LOOP);//循环播放

        regionNames = new String[]{"pheafade1", "pheafade2", "pheafade3","pheafade4", "pheafade5", "pheafade6","pheafade7", "pheafade8", "pheafade9","pheafade10"};
        frameDuration = 0.09f;
        pheaFadeAnim = createAnimation(propAtlas, regionNames, frameDuration, Animation.NORMAL);
    }

    /**
     * Frames are looked up by name in array order, so the order of the names sets the playback
     * order.
     */
    private Animation createAnimation(TextureAtlas animAtlas, String[] animRegionNames, float frameDuration, int playMode){
        Array<TextureRegion> regions = new Array<TextureRegion>(animRegionNames.length);
        for (int i = 0; i<animRegionNames.length; i++){
            regions.add(animAtlas.findRegion(animRegionNames[i]));
        }

        Animation anim = new Animation(frameDuration, regions);
        anim.setPlayMode(playMode);

        return anim;
    }

    /**
     * The ball actor is read from the screen every time a prop is created.
     */
    public Prop createProp(PropTemplate propTemplate){
        Prop prop = null;

        switch (propTemplate.propType){
            case Diamond:
                prop = new DiamondActor(world,levelScreen.getBallActor(), diamondAnim, diamondFadeAnim);
                prop.init(propTemplate);
                break;
        }

        return prop;
    }

}
