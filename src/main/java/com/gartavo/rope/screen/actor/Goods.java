/*
 * Shop tile for one character. init builds a picture and, unless the item is owned, a buy button,
 * using the shared store atlas and font. Clicking the picture of an owned, unselected item asks
 * the ShopScreen to select that role. Clicking the buy button while the item is affordable asks
 * the screen to buy it at the stored price and then treats it as owned. Each frame, act recomputes
 * affordability from the screen's balance, and draw uses it to tint the price and overlays a
 * marker while the item is selected.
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

public class Goods extends Group{
	
	private String goodsName;
	private int price;
	private boolean isOwn = false;
	private boolean affordable = false;//可购买
	private boolean selected = false;//装备中
	
    private ShopScreen shopScreen;
    private TextureAtlas storeAtlas;
    private BitmapFont storeBuyFont;
    /**
     * Balance given at construction; only init's first affordability check reads it.
     */
    private int diamondAmount;

	Button buyButton;
	
	public Goods(ShopScreen shopScreen,TextureAtlas storeAtlas, BitmapFont storeBuyFont,int diamondAmount){
        this.shopScreen = shopScreen;
		this.storeAtlas = storeAtlas;
		this.storeBuyFont = storeBuyFont;
		this.diamondAmount = diamondAmount;
	}
	
	/**
	 * Call once after construction; each call adds another picture and, for unowned items, another
	 * button.
	 */
	public void init(String name, int goodsPrice, boolean own, boolean tempSelected){
		this.goodsName = name;
		this.price = goodsPrice;
		// role1 counts as owned whatever own says, so it gets no buy button and no price.
		if(name.equals("role1")){
			this.isOwn = true;
		}else{
			this.isOwn = own;
		}
		this.selected = tempSelected;
		Image image = new Image(storeAtlas.findRegion(this.goodsName));
		image.setBounds(5, 45, 140, 150);
		this.addActor(image);
		
		// isOwn and selected are read when the click happens, so a picture becomes selectable
		// right after its purchase.
		image.addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				if(isOwn && !selected){
					Common.soundManager.play("button1");
					// selected is not changed here; only select() updates it.
					shopScreen.selectRole(goodsName);
				}
			}
			
		});
		
		if(!isOwn){
			
			// Set from the balance given to the constructor, then rechecked in act; a price equal
			// to the balance counts as affordable.
			if(price > diamondAmount){
				affordable = false;
			}else{
				affordable = true;
			}
			
			String str = "buyon";
			if(affordable){
				str = "buyon";
				// The font is shared with the button style and the other tiles, so draw sets its
				// colour again every frame.
				storeBuyFont.setColor(Color.valueOf("040116ff"));
			}else{
				str = "buyoff";
				storeBuyFont.setColor(Color.valueOf("333232ff"));
			}
			
			// The label is empty because draw prints the price over this button instead.
			buyButton = createTextButton("", storeBuyFont, storeAtlas, str, "buydown");
			buyButton.setBounds(18, 0, 115, 45);
			this.addActor(buyButton);
			buyButton.addListener(new ClickListener(){
				
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					// Uses the value act computed most recently, not the one from init.
					if(affordable){
						Common.soundManager.play("button1");
						// Once owned, draw stops printing the price and the picture's click can
						// select the item.
						isOwn = true;
						shopScreen.buyRole(goodsName, price);
						buyButton.setVisible(false);
					}
				}
			});
		}
		
	}
	
	/**
	 * The up and down region names give the idle and pressed images; both are looked up in the
	 * given atlas.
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
	
	public void select(boolean isSelect){
		selected = isSelect;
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
		// The children are drawn first, so the price text and the marker sit on top of them.
		super.draw(batch, parentAlpha);
		
		if(!isOwn){
			if(affordable){
				storeBuyFont.setColor(Color.valueOf("040116ff"));
			}else{
				storeBuyFont.setColor(Color.valueOf("333232ff"));
			}
			// The price is centred in a box 70 wide that starts 50 right of the tile, which puts
			// it over the 115-wide button placed at x 18.
			storeBuyFont.drawWrapped(batch, ""+price, this.getX()+50, this.getY()+30, 70, BitmapFont.HAlignment.CENTER);
		}
		if(selected){
			// Selection marker, drawn at its region's natural size and offset 40 and 50 from the
			// tile's corner.
			batch.draw(storeAtlas.findRegion("selected"), this.getX()+40, this.getY()+50);
		}
		
	}
	

}
