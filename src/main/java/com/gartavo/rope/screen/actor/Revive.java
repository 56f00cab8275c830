/*
 * Shop tile for a revive item that can be bought over and over. init adds the picture and a buy
 * button. Each click while affordable plays a sound, asks the ShopScreen to buy the item under its
 * name at its price, and raises the count shown on the tile. Unlike a character tile, the button
 * never hides. act refreshes affordability each frame from the screen's balance, and draw tints
 * and prints both the count and the price.
 */
package com.gartavo.rope.screen.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.gartavo.rope.screen.ShopScreen;
import com.bramenia.rope.assets.Common;

public class Revive extends Group{
	
	private String goodsName;
	private int price;
	private boolean affordable = false;//可购买
	
    private ShopScreen shopScreen;
    private TextureAtlas storeAtlas;
    private BitmapFont storeBuyFont;
    private int diamondAmount;
    
    /**
     * Count shown on the tile: set by init, then raised by one for each purchase made on this
     * tile.
     */
    private int amount;
    
	Button buyButton;
	
	public Revive(ShopScreen shopScreen,TextureAtlas storeAtlas, BitmapFont storeBuyFont,int diamondAmount){
        this.shopScreen = shopScreen;
		this.storeAtlas = storeAtlas;
		this.storeBuyFont = storeBuyFont;
		this.diamondAmount = diamondAmount;
	}
	
	/**
	 * Call once after construction; each call adds another picture and another button.
	 */
	public void init(String name, int goodsPrice, int reviveAmount){
		this.goodsName = name;
		this.price = goodsPrice;
		this.amount = reviveAmount;
		Image image = new Image(storeAtlas.findRegion(this.goodsName));
		image.setBounds(5, 45, 140, 150);
		this.addActor(image);
		
			// Computed from the constructor's balance, then rechecked in act after a purchase; a
			// price equal to the balance counts as affordable.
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
			
			// The label is empty because draw prints the price over this button.
			buyButton = createTextButton("", storeBuyFont, storeAtlas, str, "buydown");
			buyButton.setBounds(18, 0, 115, 45);
			this.addActor(buyButton);
			buyButton.addListener(new ClickListener(){
				
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					if(affordable){
						Common.soundManager.play("button1");
						// The revive item is bought through buyRole as well, using the tile's own
						// name and price.
						shopScreen.buyRole(Revive.this.goodsName, Revive.this.price);
						// Only this tile's count changes here; nothing in this class passes the
						// new count back to the screen.
						amount += 1;
					}
				}
			});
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

	@Override
	public void act(float delta){
		super.act(delta);
		// Each purchase lowers the shop's balance, so the price is checked against it again.
		affordable = price <= shopScreen.getDiamondAmount();
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		
		// One colour applies to both texts below, so the count also greys out when the price
		// cannot be paid.
		if(affordable){
			storeBuyFont.setColor(Color.valueOf("040116ff"));
		}else{
			storeBuyFont.setColor(Color.valueOf("333232ff"));
		}
		// Count, centred in a box 70 wide placed 40 right of and 98 above the tile's corner, over
		// the picture.
		storeBuyFont.drawWrapped(batch, ""+amount, this.getX()+40, this.getY()+98, 70, BitmapFont.HAlignment.CENTER);
		// Price, centred over the button area like the other tiles.
		storeBuyFont.drawWrapped(batch, ""+price, this.getX()+50, this.getY()+30, 70, BitmapFont.HAlignment.CENTER);
	}
	

}
