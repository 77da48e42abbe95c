/*
 * Runs the shop screen. It lays six panels out in a two-row grid that scrolls sideways and moves
 * them with drag and fling input. Each frame it adds the scroll velocity to the offset, applies
 * friction, clamps the offset to [scrollLimit, 0] and pushes it to every panel. Tapping a panel
 * opens a ConfirmDialog, whose buttons come back through onButtonClicked: essence items are paid
 * for through EssenceHelper and products through BillingManager. While the dialog is shown, it
 * takes every tap. Leaving the shop goes to the pending stage if one is set, and to the menu
 * otherwise.
 */
package com.daldeno.pixiegame.game;

import android.graphics.Color;
import android.graphics.PointF;
import android.text.Layout;
import android.util.Log;
import android.view.MotionEvent;

import app.engine.GameHost;
import app.engine.Graphics;
import app.engine.GestureEvent;
import app.engine.GestureHandler;
import app.engine.MathUtils;
import app.engine.StaticLayerSource;
import app.engine.SoundManager;
import com.daldeno.pixiegame.game.effects.GameObject;
import com.daldeno.pixiegame.game.effects.Sprite;
import com.daldeno.pixiegame.game.effects.StaticSprite;
import com.daldeno.pixiegame.game.ui.widget.ClickableButton;
import com.daldeno.pixiegame.game.screens.GameObjectScreen;
import com.daldeno.pixiegame.game.screens.MenuScreen;

import java.util.ArrayList;
import java.util.List;

public class ShopScreen extends GameObjectScreen implements ButtonListener, StaticLayerSource
{
	/**
	 * ITEM_DUST_2 is used by two panels, the medium pack and the disabled big pack.
	 */
	public enum ShopItemId
	{
		ITEM_ENERGY_ESSENCE,
		ITEM_LIFE_ESSENCE,
		ITEM_DARK_ESSENCE,
		ITEM_DUST_1,
		ITEM_DUST_2
	}

	/**
	 * The last drag distance in screen units, which a finger-up turns into a fling velocity.
	 */
	private float lastScrollSpeed;
	/**
	 * Kept within [scrollLimit, 0]; a more negative value shifts the panels further left.
	 */
	private float scrollOffset;
	private float scrollVelocity;
	/**
	 * The most negative offset allowed, computed from the last panel's x once the panels are
	 * placed.
	 */
	private int scrollLimit;
	private ClickableButton backTouchArea;
	private Sprite background;
	private StaticSprite staticLayer;
	private Sprite backIcon;
	private Sprite backIconPressed;
	private Sprite dustIcon;

	private float headerOffsetY;
	private float pixiDustCountX;

	private ArrayList<ShopItem> items;
	private ShopItem energyEssenceItem;
	private ShopItem lifeEssenceItem;
	private ShopItem darkEssenceItem;
	private PurchasableItem smallDustPack;
	private PurchasableItem mediumDustPack;
	private ShopItem bigDustPack;
	private ShopItem selectedItem;

	private ConfirmDialog popup;
	private ProgressStorage pixiDustWallet;
	private BillingManager purchaseManager;

	private float elapsedTime;


	public ShopScreen(GameHost game)
	{
		super(game, "ShopScreen");

		elapsedTime = 0;

		scrollLimit = 0;
		scrollOffset = 0;
		scrollVelocity = 0;
		lastScrollSpeed = 0;
		backTouchArea = new ClickableButton(100, 860, 120, 120, "", 2, 0.1f, this, this);
		background = new Sprite(0, 0, Assets.backgroundBasic, this);
		backIcon = new Sprite(MathUtils.fromPercent(100), MathUtils.fromPercent(860), Assets.back, this);
		backIconPressed = new Sprite(MathUtils.fromPercent(100), MathUtils.fromPercent(860), Assets.backPressed, this);
		// Passing this as the source means drawStaticLayer supplies the layer's content.
		staticLayer = new StaticSprite(this, this);

		headerOffsetY = 50;
		pixiDustCountX = 1350;

		energyEssenceItem = new ShopItem(Assets.energyEssenceSmall, ShopItemId.ITEM_ENERGY_ESSENCE, "ENERGY ESSENCE", "Activate at the start of a stage to gain +1 energy. Only lasts one round", 3, -1, this);
		lifeEssenceItem = new ShopItem(Assets.lifeEssenceSmall, ShopItemId.ITEM_LIFE_ESSENCE, "LIFE ESSENCE", "Activate at the start of a stage to gain +1 life. Only lasts one round", 3, -1, this);
		darkEssenceItem = new ShopItem(Assets.darkEssenceIcon, ShopItemId.ITEM_DARK_ESSENCE, "DARK ESSENCE", "Get more dark essence to spend on skills. ", 30, 1, this);
		smallDustPack = new PurchasableItem(Assets.dust, ShopItemId.ITEM_DUST_1, "5 PIXI DUST", "pixi_dust_small", this);
		mediumDustPack = new PurchasableItem(Assets.dustTwo, ShopItemId.ITEM_DUST_2, "15 PIXI DUST", "pixi_dust_medium", this);
		bigDustPack = new ShopItem(Assets.dustTwo, ShopItemId.ITEM_DUST_2, "15 PIXI DUST", "dingen", 1000, -1, this);

		items = new ArrayList<>();
		selectedItem = null;

		popup = new ConfirmDialog(this, this);

		// The host must be a PixieGame; any other GameHost throws ClassCastException here.
		PixieGame pg = (PixieGame) game;
		purchaseManager = pg.getBillingManager();
		pixiDustWallet = pg.getProgressStorage();

		// Disabled before it is added, so the panel shows "COMING SOON..." from its first frame.
		bigDustPack.disable(); // Mark as enabled or disabled in the constructor.

		items.add(energyEssenceItem);
		items.add(lifeEssenceItem);
		items.add(darkEssenceItem);
		items.add(smallDustPack);
		items.add(mediumDustPack);
		items.add(bigDustPack);

		// Seeds the dark essence panel from storage so "MAX REACHED" and isAvailable are correct
		// on entry.
		darkEssenceItem.setBoughtCount(pixiDustWallet.getBoughtDarkEssence());

		for(int i=0; i<items.size(); i++)
		{
			addObject(items.get(i));
			// Even indexes go to the top row and odd ones to the bottom, filling the grid column
			// by column.
			int row = i%2;
			int column = (int) Math.floor(i/2f);
			// Columns are 775 apart and rows 300 apart: i = 3 gives column 1, row 1, so x = 725 +
			// 50 + 50 = 825 and y = 250 + 50 + 260 = 560.
			items.get(i).setPosition(column * 725f + column * 50f + 50f, row * 250f + row * 50f + 260f);

			if (items.get(i) instanceof PurchasableItem)
				((PurchasableItem) items.get(i)).bindService(purchaseManager);
		}

		// The last panel (i = 5) sits at x = 1600, so the limit is -(1600 - 1145) = -455. At full
		// scroll its left edge is at 1145 and its right edge at 1870.
		scrollLimit = (int) -(items.get(items.size() - 1).getX() - 1145f);

		//---------------------------------
		// Header

		dustIcon = new Sprite(MathUtils.fromPercent(pixiDustCountX + 188), MathUtils.fromPercent(headerOffsetY + 0), Assets.dust, this);

		addObjectAtLayer(backTouchArea,200);
		addObjectAtLayer(backIcon, 200);
		addObjectAtLayer(dustIcon, 200);
	}

	/**
	 * Stopping the scroll velocity keeps the grid from sliding under the dialog that opens.
	 */
	private void selectItem(ShopItem object)
	{
		unpressAll();
		selectedItem = object;
		object.press();
		scrollVelocity = 0;
		SoundManager.playSoundOnce(Assets.arrowDownSound); // Confirm sound
		GameAnalytics.logShopClickItem(selectedItem.getItemId().toString());

		if (selectedItem instanceof PurchasableItem)
		{
			// When the billing flow is not idle, the dialog opens as a message (mode 2) with a
			// deny sound instead of a purchase offer (mode 3).
			if (purchaseManager.flowIdle)
				popup.open(3,object.getTitle(), "BUY FOR " + ((PurchasableItem) object).getPriceText(), object.getDescription());
			else
			{
				SoundManager.playSoundOnce(Assets.noEnergySound); // Deny sound
				popup.open(2, "NO CONNECTION","", selectedItem.getDescription());
			}
		}
		else if(object.isAvailable())
		{
			// Essence items open in mode 1; a capped item also gets "MAX" and its cap added to the
			// description.
			if(object.getMaxCount() > -1)
				popup.open(1,object.getTitle(), "BUY FOR " + Integer.toString(object.getCost())+"x     ", object.getDescription() + "MAX "+object.getMaxCount());
			else
				popup.open(1,object.getTitle(), "BUY FOR " + Integer.toString(object.getCost())+"x     ", object.getDescription());
		}
		else
			popup.open(2, "MAXED OUT","", "You can't buy more of this item. You've reached the maximum.");

		popup.show();
	}

	private boolean isInItemArea(MotionEvent obj)
	{
		PointF dragScreenPos = Graphics.toScreenPoint(new PointF(obj.getX(), obj.getY()));

		// 260 to 810 is the grid's vertical span: the top row starts at 260 and the bottom row
		// ends at 560 + 250.
		return dragScreenPos.y > 260f && dragScreenPos.y <= 1080 - 270;
	}

	private void unpressAll()
	{
		for(int i=0; i<items.size(); i++)
		{
			items.get(i).unpress();
		}
	}

	private void refreshPrices()
	{
		for (int i=0; i<items.size(); i++)
		{
			if (items.get(i) instanceof PurchasableItem)
				((PurchasableItem) items.get(i)).refreshPrice();
		}
	}

	@Override
	public void onBackPressed(){
		leaveShop();
	}

	@Override
	public void update(float delta){

		elapsedTime += delta;

		scrollOffset += scrollVelocity;
		// Friction is applied once per update call, whatever delta is: a velocity of 40 falls to
		// about 20 after 20 frames, since 1.035^20 is about 1.99.
		scrollVelocity /= 1.035f;

		// Hitting either end also clears the velocity, so a fling stops at the edge instead of
		// pushing against it.
		if(scrollOffset > 0){
			scrollOffset = 0;
			scrollVelocity = 0;
		}else if(scrollOffset < scrollLimit){
			scrollOffset = scrollLimit;
			scrollVelocity = 0;
		}

		for(GameObject object : objects){
			object.update(delta);

			if(object instanceof ShopItem)
				((ShopItem)object).setOffsetX(scrollOffset);
		}

		popup.update(delta);

		// When takePendingReward returns true, every product panel fetches its text again.
		if (purchaseManager.takePendingReward())
			refreshPrices();

		applyPendingChanges();
	}

	@Override
	public void onButtonClicked(int actionId){
		switch(actionId){
			case 1001:{
				// Hide popup
				Log.d("[ShopScreen] ", "HIDE POPUP after no pixidust");
				popup.reset();
				break;
			}
			case 1002:{
				// Cancel buy item
				Log.d("[ShopScreen] ", "CANCEL BUY ITEM");
				GameAnalytics.logShopBuyCancel();
				popup.reset();
				break;
			}
			case 1003:{
				// Buy item
				Log.d("[ShopScreen] ", "BUY ITEM");
				GameAnalytics.logShopBuyAttempt();

				// Product purchases only start the billing flow here; the dialog is not reset in
				// this branch.
				if (selectedItem instanceof PurchasableItem)
				{
					if (purchaseManager.flowIdle)
						purchaseManager.launchPurchase(((PurchasableItem) selectedItem).getProductId());
				}
				else
				{
					if(EssenceHelper.canAfford(selectedItem.getCost()))
					{
						EssenceHelper.spendEssence(selectedItem.getItemId(), selectedItem.getCost());
						// Only the dark essence count is read back, which keeps its panel and
						// isAvailable in step with storage after any essence purchase.
						darkEssenceItem.setBoughtCount(pixiDustWallet.getBoughtDarkEssence());
						popup.reset();
						SoundManager.playSoundOnce(Assets.lifeupHighSound); // Purchase sound
						GameAnalytics.logShopBuySuccess();
					}
					else
					{
						GameAnalytics.logShopBuyNoDust();
						SoundManager.playSoundOnce(Assets.noEnergySound); // Deny sound
						popup.open(2, "NO PIXI DUST","", "You don't have enough pixi dust to buy this item. Earn more or buy some in the shop");
					}
				}
				break;
			}
			case 2:
			{
				leaveShop();
				break;
			}
		}
	}

	@Override
	public void handleEvents(List<GestureEvent> events){

		for(int h=0; h<events.size(); h++)
		{
			if(events.get(h).type == GestureHandler.GestureType.SINGLE_TAP)
			{
				MotionEvent obj = events.get(h).event;
				PointF p = Graphics.toScreenPoint(new PointF(obj.getX(), obj.getY()));

				// While the dialog is shown, taps go only to it, so panels and the back button
				// ignore them.
				if (!popup.isShown())
				{
					for (int i=0; i<objects.size(); i++)
					{
						if (objects.get(i) instanceof ClickableButton)
						{
							// The first object that accepts the tap ends the search, so
							// overlapping objects never both react.
							if (((ClickableButton) objects.get(i)).onTap(p))
								break;
						}
						else if (objects.get(i) instanceof ShopItem)
						{
							ShopItem o = (ShopItem) objects.get(i);

							if(o.contains(p))
							{
								selectItem(o);
								break;
							}
						}
					}
				}
				else
				{
					popup.handleTouch(p);
				}
			}
			else if (events.get(h).type == GestureHandler.GestureType.SCROLL)
			{
				// A drag that starts outside the item rows does not scroll and clears
				// lastScrollSpeed, so lifting the finger produces no fling.
				if (isInItemArea(events.get(h).otherEvent))
				{
					lastScrollSpeed = events.get(h).distanceX / Graphics.scale;
					// Subtracting distanceX moves the content along with the finger.
					scrollOffset -= lastScrollSpeed;
				}
				else
				{
					lastScrollSpeed = 0;
				}
			}
			else if (events.get(h).type == GestureHandler.GestureType.UP)
			{
				Log.d("[ShopScreen] ", "lastScrollSpeed: " + lastScrollSpeed);
				if(lastScrollSpeed != 0)
				{
					// The fling is clamped to plus or minus 150; a magnitude below 5 drops to 0
					// and one from 5 up to 40 is raised to 40. For example, a last speed of -12
					// gives 12, raised to 40; -3 gives 3, dropped to 0; 200 gives -200, clamped to
					// -150.
					scrollVelocity = -lastScrollSpeed;
					lastScrollSpeed = 0;
					scrollVelocity = scrollVelocity > 150 ? 150 : scrollVelocity;
					scrollVelocity = scrollVelocity < -150 ? -150 : scrollVelocity;
					if(scrollVelocity > 0)
					{
						if(scrollVelocity < 5)
							scrollVelocity = 0;
						else if(scrollVelocity < 40)
							scrollVelocity = 40;
					}
					else
					{
						if(scrollVelocity > -5)
							scrollVelocity = 0;
						else if(scrollVelocity > -40)
							scrollVelocity = -40;
					}
				}
			}
		}
	}

	@Override
	public void stop(){
		super.stop();
	}

	@Override
	public void onButtonPressed(int actionId)
	{
		// Action 2 swaps the back icon for its pressed image until the screen changes.
		if (actionId == 2)
		{
			addObjectAtLayer(backIconPressed,200);
			scheduleRemoval(backIcon);
		}
	}

	@Override
	public void pause(){
	}

	@Override
	public void resume(){
	}

	@Override
	public void drawStaticLayer(int layer) {
		// The layer index is ignored; the static layer is always black with the background sprite
		// drawn over it.
		Graphics.clearScreen(Color.BLACK);
		background.render();
	}

	@Override
	public void render(){
		// Draw order: static background, header texts, then all objects, with the dialog drawn
		// last on top.
		Graphics.clearScreen(Color.BLACK);
		staticLayer.render();

		Graphics.drawTextLayout("PIXI SHOP",
				50,
				100,
				1920,
				100,
				Layout.Alignment.ALIGN_NORMAL,
				Graphics.VerticalAlign.TOP,
				GameConfig.colorWhiteCopy,
				Assets.fontPrimary);

		// The dust count is read from EssenceHelper every frame, so a purchase shows up on the
		// next frame.
		Graphics.drawTextLayout(Integer.toString(EssenceHelper.getCurrentEssence())+"x",
				pixiDustCountX + 360,
				105,
				1920,
				70,
				Layout.Alignment.ALIGN_NORMAL,
				Graphics.VerticalAlign.TOP,
				GameConfig.colorWhiteCopy,
				Assets.fontPrimary);

		Graphics.drawTextLayout("PIXI",
				900,
				headerOffsetY + 55,
				600,
				35,
				Layout.Alignment.ALIGN_OPPOSITE,
				Graphics.VerticalAlign.TOP,
				Color.WHITE,
				Assets.fontPrimary);

		Graphics.drawTextLayout("DUST",
				900,
				headerOffsetY + 115,
				600,
				35,
				Layout.Alignment.ALIGN_OPPOSITE,
				Graphics.VerticalAlign.TOP,
				Color.WHITE,
				Assets.fontPrimary);

		for(int i=0; i<objects.size(); i++)
			objects.get(i).render();

		if (popup.isShown())
			popup.render();
	}

	public void leaveShop()
	{
		Stage nextStage = ((PixieGame) game).getPendingLevel();

		if (nextStage != null)
		{
			// Clearing the pending stage after use means the next exit from the shop goes to the
			// menu.
			game.setScreen(new GameScreen(nextStage, game));
			((PixieGame) game).setPendingLevel(null);
		}
		else
			game.setScreen(new MenuScreen(game));
	}
}
