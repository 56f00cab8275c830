/*
 * Shop tile for a sprint skill that upgrades through levels 0 to 3. The picture shows the art for
 * the current level. Below level 3 there is also a buy button, and draw prints the price of the
 * next step. Each click while affordable buys through the ShopScreen at the current price, raises
 * the level, swaps the picture and reads the next price from the array, and the button hides once
 * level 3 is reached. act keeps affordability in step with the screen's balance.
 */
package com.gartavo.rope.screen.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.gartavo.rope.screen.ShopScreen;
import com.bramenia.rope.assets.Common;

public class Skills extends Group{
	
	private String goodsName;
	private int skillLevel;
	private int price;
	/**
	 * Prices indexed by the current level. The array needs at least four entries, because index 3
	 * is read after the third purchase.
	 */
	private int []prices;
	private boolean affordable = false;//可购买
	
    private ShopScreen shopScreen;
    private TextureAtlas storeAtlas;
    private BitmapFont storeBuyFont;
    private int diamondAmount;

	Button buyButton;
	
	Image goodsImage;
	
	public Skills(ShopScreen shopScreen,TextureAtlas storeAtlas, BitmapFont storeBuyFont,int diamondAmount){
        this.shopScreen = shopScreen;
		this.storeAtlas = storeAtlas;
		this.storeBuyFont = storeBuyFont;
		this.diamondAmount = diamondAmount;
	}
	
	/**
	 * skillLevel must be a valid index into prices. At 3 or above, no button is made and no price
	 * is drawn.
	 */
	public void init(String goodsName, int[] prices, int skillLevel){
		this.goodsName = goodsName;
		this.prices = prices;
		this.skillLevel = skillLevel;
		// Example: with prices {10, 20, 30, 0} and level 1, the price is 20 now and 30 after one
		// purchase.
		this.price = prices[skillLevel];
		goodsImage = new Image(getSkillRegion(skillLevel));
		goodsImage.setBounds(5, 45, 140, 150);
		this.addActor(goodsImage);
		
		// Level 3 is the top, so a maxed skill shows only its picture.
		if(skillLevel < 3){
			if(price > diamondAmount){
				affordable = false;
			}else{
				affordable = true;
			}
			
			String str = "buyon";
			if(affordable){
				str = "buyon";
				storeBuyFont.setColor(Color.valueOf("040116ff"));
			}else{
				str = "buyoff";
				storeBuyFont.setColor(Color.valueOf("333232ff"));
			}
			
			buyButton = createTextButton("", storeBuyFont, storeAtlas, str, "buydown");
			buyButton.setBounds(18, 0, 115, 45);
			this.addActor(buyButton);
			buyButton.addListener(new ClickListener(){
				
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					// The level is checked again because the listener stays attached after the
					// button hides.
					if(Skills.this.skillLevel < 3 && affordable){
						Common.soundManager.play("button1");
						shopScreen.buyRole(Skills.this.goodsName, Skills.this.price);
						Skills.this.skillLevel += 1;
						// The picture changes to the new level's art before the price moves to the
						// next entry.
						goodsImage.setDrawable(new TextureRegionDrawable(getSkillRegion(Skills.this.skillLevel)));
						Skills.this.price = prices[Skills.this.skillLevel];
						// On reaching the top level the button hides, and draw stops printing the
						// price.
						if(Skills.this.skillLevel >= 3){
							buyButton.setVisible(false);
						}
					}
				}
			});
		}
	}
	
	/**
	 * The up and down region names give the idle and pressed images from the given atlas.
	 */
	public TextButton createTextButton(String text, BitmapFont font, TextureAtlas textureAtlas, String up, String down) {
		TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
		style.font = font;
		if (textureAtlas != null) {
			style.up = new TextureRegionDrawable(textureAtlas.findRegion(up));
		}
		style.down = new TextureRegionDrawable(textureAtlas.findRegion(down));

		TextButton button = new TextButton(text, style);
		return button;
	}
	private Button createButton(TextureAtlas textureAtlas, String up, String down) {
		Button.ButtonStyle style = new Button.ButtonStyle();
		style.up = new TextureRegionDrawable(textureAtlas.findRegion(up));
		style.down = new TextureRegionDrawable(textureAtlas.findRegion(down));
		Button button = new Button(style);
		return button;
	}
	
	/**
	 * Compares by name; the argument must not be null because equals is called on it.
	 */
	public boolean isSame(String goodsName){
		if(goodsName.equals(this.goodsName))return true;
		return false;
	}
	
	/**
	 * Levels 2 and 3 share the last image, and any other value, negative or above 3, falls back to
	 * the first.
	 */
	private TextureRegion getSkillRegion(int skillLevel){
		TextureRegion textureRegion;
		switch(skillLevel){
		case 0:
			textureRegion = storeAtlas.findRegion("sprintskill1");
			break;
		case 1:
			textureRegion = storeAtlas.findRegion("sprintskill2");
			break;
		case 2:
			textureRegion = storeAtlas.findRegion("sprintskill3");
			break;
		case 3:
			textureRegion = storeAtlas.findRegion("sprintskill3");
			break;
		default:
			textureRegion = storeAtlas.findRegion("sprintskill1");
		}
		return textureRegion;
	}

	@Override
	public void act(float delta){
		super.act(delta);
		// Each purchase lowers the shop's balance, so the price is checked against it again.
		affordable = price <= shopScreen.getDiamondAmount();
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		
		// Matches the button: once the top level is reached, no price is drawn.
		if(skillLevel < 3){
			if(affordable){
				storeBuyFont.setColor(Color.valueOf("040116ff"));
			}else{
				storeBuyFont.setColor(Color.valueOf("333232ff"));
			}
			storeBuyFont.drawWrapped(batch, ""+price, this.getX()+50, this.getY()+30, 70, BitmapFont.HAlignment.CENTER);
		}
		
	}
	

}
