// Stand-in for the c2d library's ParallaxLayer, which no registry serves; written from LevelScreen's calls.
package info.u250.c2d.graphic;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

/**
 * One backdrop layer: a region repeated side by side, moving at parallaxRatio times the camera.
 * startPosition is where the first copy lies; padding is the gap between copies (x) and between
 * rows (y), so a large y padding keeps the layer to one row.
 */
public class ParallaxLayer {
    final TextureRegion region;
    final Vector2 parallaxRatio;
    final Vector2 startPosition;
    final Vector2 padding;

    public ParallaxLayer(TextureRegion region, Vector2 parallaxRatio, Vector2 startPosition, Vector2 padding) {
        this.region = region;
        this.parallaxRatio = parallaxRatio;
        this.startPosition = startPosition;
        this.padding = padding;
    }
}
