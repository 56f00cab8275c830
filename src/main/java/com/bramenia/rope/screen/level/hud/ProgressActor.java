/*
 * Draws a horizontal progress bar that fills over time and loops. Each act while unpaused and
 * visible adds percentSpeed times delta to percent. On reaching 1 it wraps to 0 and, when built
 * with a Hud, calls the Hud's changeTheme. The foreground crop width and a rounded percentage
 * label come from percent, and draw uses both.
 */
package com.bramenia.rope.screen.level.hud;

import static com.gartavo.rope.constants.Constans.LEVEL_TIME;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.math.BigDecimal;

public class ProgressActor extends Actor {

	private Hud hud;

	/**
	 * Fill fraction, kept below 1 by the wrap in act.
	 */
	private float percent = 0;
	// fraction of the bar filled per second
	private float percentSpeed = 1 / LEVEL_TIME;
	private float progress = 0;
	private boolean showProgress = true;
	private boolean paused = false;

	private float speed = 10;
	private TextureRegion bg;
	private TextureRegion fg;
	private BitmapFont bitmapFont;
	/**
	 * Origin and full size of the foreground region, cached so the crop width can be recomputed
	 * from percent.
	 */
	private int srcX;
	private int srcY;
	private int srcWidth;
	private int srcHeight;
	private int fgSrcWidth;

	public ProgressActor(TextureRegion bg, TextureRegion fg,
			BitmapFont bitmapFont, float percent, float percentSpeed) {
		this.bg = bg;
		this.fg = fg;
		this.bitmapFont = bitmapFont;
		this.percent = percent;

		this.percentSpeed = percentSpeed;

		srcX = fg.getRegionX();
		srcY = fg.getRegionY();
		srcWidth = fg.getRegionWidth();
		srcHeight = fg.getRegionHeight();

		fgSrcWidth = (int) (srcWidth * percent);
	}

	/**
	 * This form keeps the Hud so a full bar can trigger a theme change; the form without it just
	 * wraps.
	 */
	public ProgressActor(Hud hud, TextureRegion bg, TextureRegion fg,
			BitmapFont bitmapFont, float percent, float percentSpeed) {
		this.hud = hud;
		this.bg = bg;
		this.fg = fg;
		this.bitmapFont = bitmapFont;
		this.percent = percent;

		this.percentSpeed = percentSpeed;

		srcX = fg.getRegionX();
		srcY = fg.getRegionY();
		srcWidth = fg.getRegionWidth();
		srcHeight = fg.getRegionHeight();

		fgSrcWidth = (int) (srcWidth * percent);
	}

	public float getPercent() {
		return percent;
	}

	public void setPercent(float percent) {
		// Only percent is set; the crop width and label update on the next unpaused act.
		this.percent = percent;
	}

	public float getPercentSpeed() {
		return percentSpeed;
	}

	public void setPercentSpeed(float percentSpeed) {
		this.percentSpeed = percentSpeed;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

		batch.draw(bg, getX(), getY(), getWidth(), getHeight());
		// The foreground is cut from its texture at the region origin, fgSrcWidth pixels wide: a
		// 200-pixel region at percent 0.25 gives 50 pixels.
		batch.draw(fg.getTexture(), getX(), getY(), srcX, srcY, fgSrcWidth,
				srcHeight);
		if (bitmapFont != null && showProgress) {
			bitmapFont.drawWrapped(batch, progress + "%", getX(), getY() + 28,
					getWidth(), BitmapFont.HAlignment.CENTER);
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		// A hidden bar neither advances nor wraps.
		if (!paused && isVisible()) {
			percent += percentSpeed * delta;

			if (percent >= 1) {
				// Any overshoot is dropped, so each cycle restarts from exactly 0.
				percent = 0;
				if(hud != null)
				{
					hud.changeTheme();
				}
			}

			fgSrcWidth = (int) (srcWidth * percent);

			// Rounds half-up to one decimal for the label: percent 0.4567 gives 45.67, shown as
			// 45.7%.
			progress = new BigDecimal(percent * 100.0).setScale(1,
					BigDecimal.ROUND_HALF_UP).floatValue();
		}
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

}
