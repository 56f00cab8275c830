// Stand-in for the c2d library's ParallaxBackground, which no registry serves; written from LevelScreen's calls.
package info.u250.c2d.graphic;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

/**
 * Draws its layers back to front with its own camera and batch. The game moves the camera with
 * updateCamera; each layer then sees the camera at its parallax ratio of that position. speed, how
 * fast the background would run by itself, is not needed: the game always drives it.
 */
public class ParallaxBackground {
    private ParallaxLayer[] layers;
    private final OrthographicCamera camera;
    private final SpriteBatch batch;

    public ParallaxBackground(ParallaxLayer[] layers, float width, float height, Vector2 speed) {
        this.layers = layers;
        camera = new OrthographicCamera(width, height);
        camera.position.set(width / 2, height / 2, 0);
        batch = new SpriteBatch();
    }

    public OrthographicCamera getCamera() {
        return camera;
    }

    public void updateCamera(float x, float y, float z) {
        camera.position.set(x, y, z);
    }

    public void changeLayers(ParallaxLayer[] layers) {
        this.layers = layers;
    }

    public void render(float delta) {
        float cameraX = camera.position.x;
        float cameraY = camera.position.y;
        float halfWidth = camera.viewportWidth * camera.zoom / 2;
        float halfHeight = camera.viewportHeight * camera.zoom / 2;
        for (ParallaxLayer layer : layers) {
            // The layer sees the camera moved by ratio times its offset from the start view.
            camera.position.set(cameraX * layer.parallaxRatio.x,
                    camera.viewportHeight / 2 + (cameraY - camera.viewportHeight / 2) * layer.parallaxRatio.y, 0);
            camera.update();
            batch.setProjectionMatrix(camera.combined);
            batch.begin();
            drawLayer(layer, camera.position.x - halfWidth, camera.position.x + halfWidth,
                    camera.position.y - halfHeight, camera.position.y + halfHeight);
            batch.end();
        }
        camera.position.set(cameraX, cameraY, 0);
        camera.update();
    }

    private void drawLayer(ParallaxLayer layer, float left, float right, float bottom, float top) {
        TextureRegion region = layer.region;
        float stepX = region.getRegionWidth() + layer.padding.x;
        float stepY = region.getRegionHeight() + layer.padding.y;
        int firstColumn = (int) Math.floor((left - layer.startPosition.x) / stepX);
        int firstRow = Math.max(0, (int) Math.floor((bottom - layer.startPosition.y) / stepY));
        for (float y = layer.startPosition.y + firstRow * stepY; y < top; y += stepY) {
            for (float x = layer.startPosition.x + firstColumn * stepX; x < right; x += stepX) {
                batch.draw(region, x, y);
            }
        }
    }
}
