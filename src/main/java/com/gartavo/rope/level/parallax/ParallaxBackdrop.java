/*
 * Draws a texture region tiled horizontally, scrolling at a different rate from the main view.
 * updateCamera takes the main camera position and moves its own camera by the x change scaled by
 * ratioX. It then works out which tile indices cover the viewport. draw renders those tiles with
 * its own batch and camera, so updateCamera must run first. Until then both indices are 0, so only
 * tile 0 is drawn.
 */
package com.gartavo.rope.level.parallax;

import static com.gartavo.rope.RopeGame.SCREEN_HEIGHT;
import static com.gartavo.rope.RopeGame.SCREEN_WIDTH;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;

public class ParallaxBackdrop {
    private float startPositionX;
    private float startPositionY;
    private float ratioX;
    private float ratioY;
    private float regionWidth;
    private float regionHeight;
    private TextureRegion region;
    private OrthographicCamera camera;

    private Vector3 lastPosition = new Vector3();
    private int minIndex;
    private int maxIndex;

    private SpriteBatch batch;

    public ParallaxBackdrop(TextureRegion region, float ratioX, float ratioY) {
        this.region = region;
        this.ratioX = ratioX;
        this.ratioY = ratioY;

        regionWidth = region.getRegionWidth();
        regionHeight = region.getRegionHeight();

        batch = new SpriteBatch();

        camera = new OrthographicCamera();
        camera.setToOrtho(false, SCREEN_WIDTH, SCREEN_HEIGHT);
        // Starts at the camera's screen center, so the first updateCamera call shifts the camera
        // by (x minus that center x) times ratioX.
        lastPosition = camera.position.cpy();
    }

    public void updateCamera(float x, float y, float z) {
        float deltaX = (x - lastPosition.x) * ratioX;
        camera.position.add(deltaX, 0, 0);
        lastPosition.set(x, y, z);

        camera.update();

        // Range of tiles visible in the viewport, rounded down also left of 0
        minIndex = MathUtils.floor((camera.position.x - camera.viewportWidth / 2) / regionWidth);
        // Camera x 100, viewport 800 and tile width 256 give floor(-300 / 256) = -2 and floor(500
        // / 256) = 1, so tiles -2 to 1 are drawn.
        maxIndex = MathUtils.floor((camera.position.x + camera.viewportWidth / 2) / regionWidth);
    }

    public void draw() {
        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        for (int i = minIndex; i <= maxIndex; i++) {
            // Each tile sits at its index times the tile width past startPositionX, always on y 0.
            batch.draw(region, startPositionX + regionWidth * i, 0, regionWidth, regionHeight);
        }
        batch.end();
    }

    public void dispose() {
        batch.dispose();
    }
}
