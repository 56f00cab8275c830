/*
 * Drives the rope from touches. A touch-down turns the screen point into a vector from the ball to
 * that point in physics units and throws the rope along it, a drag re-aims, and lifting the same
 * pointer releases the rope. A RopeCrossActor is added to the given stage and shown, pointing
 * along the attempted direction, when a throw fails. Sounds mark a shot or a miss, and throws
 * happen only while the level's game state is running.
 */
package com.bramenia.rope.screen.level.input;

import static com.gartavo.rope.constants.Constans.SCREEN_TO_BOX2D;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.gartavo.rope.GameState;
import com.gartavo.rope.level.core.BallActor;
import com.gartavo.rope.screen.LevelScreen;
import com.bramenia.rope.assets.Common;
import com.bramenia.rope.utils.CameraUtils;
import com.bramenia.rope.utils.Preconditions;

public class RaycastBallController extends BallController {

    private final Camera m_camera;

    private RopeCrossActor m_cross;

    private final Vector2 m_direction = new Vector2();

    /**
     * -1 means no active pointer; touchUp compares against this so only the finger that started
     * the throw releases the rope.
     */
    private int m_touchDownPointer = -1;

    private LevelScreen levelScreen;

    public RaycastBallController(LevelScreen levelScreen, BallActor ball, TextureAtlas textureAtlas, Stage stage) {
        super(ball);
        Preconditions.checkNotNull(textureAtlas);
        Preconditions.checkNotNull(stage);

        this.levelScreen = levelScreen;

        m_camera = ball.getStage().getCamera();

        m_cross = new RopeCrossActor(textureAtlas,ball);
        m_cross.setVisible(false);
        stage.addActor(m_cross);
    }

    private void updateDirection(int screenX, int screenY) {
        // Unprojects through the ball's stage camera, scales pixels by SCREEN_TO_BOX2D, then
        // subtracts the body position. The result is not normalized, so its length is the distance
        // to the touch.
        CameraUtils.screenToWorldCoords(m_camera, screenX, screenY, m_direction);
        // pixels to physics world units
        m_direction.mul(SCREEN_TO_BOX2D);
        m_direction.sub(m_ball.getBody().getPosition());
    }

    @Override
    public void dispose() {
        // Takes the cross off the stage it was added to.
        m_cross.remove();
        super.dispose();
    }

    @Override
    public Vector2 getDirection() {
        // Always returns the same non-null vector, so throwRope always attempts a throw.
        return m_direction;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
    	// Touches outside the running state are still consumed by the true return, but they record
    	// no pointer.
    	if( levelScreen.gameState == GameState.GameRunning) {
    		
    		m_touchDownPointer = pointer;
    		updateDirection(screenX, screenY);
    		if (!throwRope()) {
    			m_cross.setVisible(true);
    			m_cross.setDirection(m_direction.x, m_direction.y);
    			Common.soundManager.play("harpoonfail");
    		}
    		else
    			Common.soundManager.play("harpoonshot");
                
    	}
        return true;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        // Re-aims for any pointer, even when no touch-down was recorded, and returns false so
        // other processors also see the event.
        updateDirection(screenX, screenY);
        m_cross.setDirection(m_direction.x, m_direction.y);
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        // Other pointers are ignored, so a second finger lifting does not drop the rope.
        if (m_touchDownPointer == pointer) {
            m_cross.setVisible(false);
            removeRope();
            m_touchDownPointer = -1;
        }
        return false;
    }
}
