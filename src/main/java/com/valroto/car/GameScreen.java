/*
 * Runs the game's menu flow and wraps the race in a state machine keyed on the inherited mode
 * field, which onKeyPressed, paint and update each switch on. setState records the previous mode
 * in a StateHistory, does per-state setup, then clears the image cache. setStateWithEffect can
 * instead defer the change: it stores the target in pendingAction, and paint draws a ring
 * transition for pendingDelay frames before calling setState. Racing is handed to a RaceScreen,
 * and SaveData holds coins, bought cars, level progress and achievements for the shop, level map
 * and score table.
 */
package com.valroto.car;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.GameApp;
import unnamed.GameCanvas;
import unnamed.GameConfig;
import unnamed.ImageUtil;
import unnamed.TextBox;

public final class GameScreen extends BaseMenu {
	
	/**
	 * Story page being shown in mode 101; setState(101) puts it at -1 so the first nextIntroPage
	 * call lands on page 0.
	 */
	private int introIndex = 0;

	/**
	 * Each entry is both the action code the main menu runs and the frame row drawMenuItem cuts
	 * from /menuf.png, so reordering entries reorders the menu.
	 */
	private int[] menuItems = { 0, 3, 4, 5, 6 };
	
	/**
	 * Index into menuItems, not an item code; it wraps at both ends.
	 */
	private int menuCursor = 0;
	
	/**
	 * Codes for the pause list; each code is also the row of /pause.png that drawButton draws.
	 */
	private int[] pauseItems = { 0, 1, 2, 3 };
	
	private int pauseCursor = 0;
	
	/**
	 * While true, mode 14 shows the pause list instead of the race, and consumeKey and update
	 * leave the scene alone. Help (mode 4) and sound (mode 7) read it to return to the race
	 * instead of the menu.
	 */
	private boolean paused = false;
	
	/**
	 * Loaded once in the constructor and read by the shop, the level map and the score table.
	 */
	public SaveData data;
	
	private RaceScreen scene;
	
	/**
	 * Decides where the sound prompt leads: the intro animation (mode 40) the first time, the main
	 * menu after that.
	 */
	private boolean firstTime = true;
	
	// 0 - 100
	private int loadProgress = 0;
	
	// 0 - level select, 1 - race on level 9, 2 - car shop
	// 3 - achievements
	private int modeSelection = 0;
	
	/**
	 * Index into the level progress array for the level map; 9 is also used by the race started
	 * from the mode menu, and track art is picked by level % 4.
	 */
	private int level = 0;
	
	/**
	 * Set through setResult; the result screen uses 0 to pick the top half of /result.png and 4 -
	 * result as the column of /gatejb.png.
	 */
	private int result = 0;
	
	/**
	 * Car shown in the shop and car select, kept within 0 to 5 by the modulo-6 stepping.
	 */
	private int carIndex = 0;
	
	/**
	 * Squared to get the slide distance in drawModeMenu; setState(6) starts it at 3.
	 */
	private int slideOffset = 0;
	
	// 0 - enter, 1 - stop, 2 - exit, 3 - cancel
	private int slideState = 0;
	
	/**
	 * Counts paints of the logo in mode 41; at 20 it resets and moves to the sound prompt.
	 */
	private int logoTimer = 0;
	
	/**
	 * Appended to the query string of the URL opened by openWebsite.
	 */
	private int channelId = 65300;
	
	private boolean shopFromModeMenu = false;
	
	/**
	 * Frame counter for the fish grid; divided by 2 then taken mod 2, it swaps the fish frame
	 * every two paints.
	 */
	private int fishTick = 0;
	
	/**
	 * Frame counter for the intro animation (mode 40), reset by setState(40).
	 */
	private int animFrame = 0;

	/**
	 * -1 means no transition; otherwise the state that paint will switch to once pendingDelay runs
	 * out. Keys are ignored while it is set.
	 */
	private byte pendingAction = -1;
	
	/**
	 * Each setState call records the mode being left; mode 18 returns to the last recorded one.
	 */
	private StateHistory history = new StateHistory();
	
	/**
	 * Frames left in the current transition; setStateWithEffect starts it at 20 and paint counts
	 * it down.
	 */
	private int pendingDelay = 0;
	
	public GameScreen() {
		// State 7 needs nothing from the scene, so setState can run before scene is created on the
		// next line.
		data = SaveData.load();
		setState((byte) 7);
		scene = new RaceScreen(this);
	}
	
	private void openWebsite() { 
		// The finally block runs whether or not platformRequest throws, so music stops and the
		// MIDlet and canvas shut down either way.
		try {
			String url = "http://games.example/index.e?cid=ejg" + this.channelId;
			GameMidlet.getInstance().platformRequest(url);
		}
		catch (ConnectionNotFoundException ex) {
			ex.printStackTrace();
		} finally {
			GameApp.getInstance().stopMusic();
			GameMidlet.exit();
			GameCanvas.stop();
		}
	}

	public final boolean consumeKey(int key) {
        // Returns true only during an unpaused race, and only for keys with a bit in 16383, after
        // handing them to the scene; every other case returns false untouched.
        if ((this.mode == 14)
                && !paused) {
        	// While racing, direction and action keys go straight to the race.
            if (ImageUtil.hasFlag(key, 16383)) {
	            scene.handleKeys(key);
	            return true;
            }
        }

        return false;
    }

	// key is a bit mask of the pressed keys
	public final void onKeyPressed(int key) {
		// Once a transition is pending, no key may start a second state change before setState
		// clears pendingAction.
		if (this.pendingAction != -1) {
			return;
		}
		
		// Check shortcut command
		if (getMessageType() == 1 && ImageUtil.hasFlag(key, 32768))
		{
			hideMessage();
			return;
		}
		
		// Each case reads the key as a bit mask through ImageUtil.hasFlag; branches are ordered,
		// so a key matching several masks only triggers the first.
		switch (this.mode) {
		case 1:	
			handleKey(key);
			break;
		case 2:
			// Any non-zero key leaves the cover for the story pages; a key value of 0 carries no
			// bits and is ignored.
			if (key != 0) {
				setState((byte) 101);
			}
			break;
		case 3:
			// Exit confirmation of the main menu, drawn by drawConfirm in paint.
			if (isConfirming()) {
				if (ImageUtil.hasFlag(key, 32768)) {
					GameMidlet.exit();
				} else if (ImageUtil.hasFlag(key, 65536)) {
					this.setConfirming(false);
				}
			} else {
				if (ImageUtil.hasFlag(key, 4112)) {
					// Adding the length before % keeps the index non-negative: with 5 items,
					// cursor 0 becomes (0 - 1 + 5) % 5 = 4.
					menuCursor = (menuCursor - 1 + menuItems.length) % menuItems.length;
				} else if (ImageUtil.hasFlag(key, 8256)) {
					menuCursor = (menuCursor + 1) % menuItems.length;
				} else if (ImageUtil.hasFlag(key, 49184)) {
					// Switches on the item code, not the cursor position.
					switch (menuItems[menuCursor]) {
					case 0:
						this.setStateWithEffect((byte) 6, true);
						break;
					case 1:
						openWebsite();
						break;
					case 3:
						this.setState((byte) 7);
						break;
					case 4:
						this.setState((byte) 4);
						break;
					case 5:
						this.setState((byte) 5);
						break;
					case 6:
						this.setConfirming(true);
						break;
					case 8:
						break;
					}
				}
			}
			break;
		case 4: 
			if (ImageUtil.hasFlag(key, 1028)) {
				this.textPanel.scrollUp();
			} else if (ImageUtil.hasFlag(key, 2304)) {
				this.textPanel.scrollDown();
			} else if (ImageUtil.hasFlag(key, 65536)) {
				this.textPanel.reset();
				if (paused) {
					// Mode is set directly so paused stays true and the race is not stepped again
					// as setState(14) would do; the pause list reappears with the race state kept.
					mode = 14;
				} else {
					setState((byte) 3);
				}
			}
			break;
		case 5: 
			if (ImageUtil.hasFlag(key, 1028)) {
				this.textPanel.scrollUp();
			} else if (ImageUtil.hasFlag(key, 2304)) {
				this.textPanel.scrollDown();
			} else if (ImageUtil.hasFlag(key, 65536)) {
				setState((byte) 3);
				this.textPanel.reset();
			}
			break;
		case 6:
			// Confirm only counts once the slide-in has finished (state 1); state 2 starts the
			// slide-out, and drawModeMenu opens the chosen mode when it ends. Back (state 3)
			// slides out to the main menu.
			if (ImageUtil.hasFlag(key, 49184)) {
				if (slideState == 1) {
					slideState = 2;
				}
			} else if (ImageUtil.hasFlag(key, 65536)) {
				slideState = 3;
			} else if (ImageUtil.hasFlag(key, 2304)) {
				modeSelection = (modeSelection + 1) % 4;
			} else if (ImageUtil.hasFlag(key, 1028)) {
				// Adding 3 is stepping back one with wrap-around: 0 becomes 3.
				modeSelection = (modeSelection + 3) % 4;
			}
			break;
		case 7:
			if (ImageUtil.hasFlag(key, 32768)) {
				// Both keys set sound, then take the same route onward; the music loops with a
				// repeat count of -1.
				GameApp.getInstance().setSoundEnabled(true);
				GameApp.getInstance().playMusic("/bg.mid", -1);
				if (paused) {
					mode = 14;
				} else if (firstTime) {
					firstTime = false;
					this.setStateWithEffect((byte) 40, true);
				} else {
					this.setStateWithEffect((byte) 3, false);
				}
			} else if (ImageUtil.hasFlag(key, 65536)) {
				GameApp.getInstance().setSoundEnabled(false);
				GameApp.getInstance().stopMusic();
				if (paused) {
					mode = 14;
				} else if (firstTime) {
					firstTime = false;
					this.setStateWithEffect((byte) 40, true);
				} else {
					this.setStateWithEffect((byte) 3, false);
				}
			}
			break;
		case 14:
			// A shown message takes all keys. Type 4 is the return-to-menu confirmation from the
			// pause list, type 3 passes the level to scene.onCommand, and any other type just
			// closes on confirm.
			if (getMessageType() >= 0) {
				if (this.getMessageType() == 4) {
					if (ImageUtil.hasFlag(key, 49184)) {
						this.setPaused(false);
						// The race is unpaused first, and both setState calls go through the usual
						// history and cache bookkeeping before the main menu opens.
						this.setState((byte) 20);
						this.setState((byte) 3);
						hideMessage();
					} else if (ImageUtil.hasFlag(key, 65536)) {
						hideMessage();
					}
				} else if (this.getMessageType() == 3) {
					if (ImageUtil.hasFlag(key, 49184)) {
						scene.onCommand(this.level);
						hideMessage();
					} else if (ImageUtil.hasFlag(key, 65536)) {
						hideMessage();
					}
				} else if (this.getMessageType() != -1) {
					if (ImageUtil.hasFlag(key, 49184)) {
						hideMessage();
					}
				}
			} else if (paused) {
				if (ImageUtil.hasFlag(key, 2304)) {
					// Cursor wraps with explicit checks: past the last item goes to 0, before 0
					// goes to the last.
					pauseCursor = (pauseCursor == pauseItems.length - 1) ? 0 : pauseCursor + 1;
				} else if (ImageUtil.hasFlag(key, 1028)) {
					pauseCursor = (pauseCursor == 0) ? pauseItems.length - 1 : pauseCursor - 1;
				} else if (ImageUtil.hasFlag(key, 16416)) {
					switch (pauseItems[pauseCursor]) {
					case 0:
						setPaused(false);
						break;
					case 1:
						this.setState((byte) 7);
						break;
					case 2:
						this.setState((byte) 4);
						break;
					case 3:
						// Asks whether to return to the main menu; the answer is handled by the
						// message type 4 branch above.
						this.showMessage("确定要返回主菜单吗？", 4);
						break;
					}
				}
			} else if (ImageUtil.hasFlag(key, 32768)) {
				setPaused(true);
			} else {
				scene.handleKeys(key);
			}
			
			break;
		case 15:
			if (ImageUtil.hasFlag(key, 65536)) {
				this.setState((byte) 6);
			}
			break;
		case 16:
			if (getMessageType() > -1)
			{
				if (ImageUtil.hasFlag(key, 49184))
				{
					hideMessage();
				}
			}
			else if (ImageUtil.hasFlag(key, 49184))
			{
				// Level map: confirm tries to start the selected level, back returns to the mode
				// menu, the other masks step the selection.
				byte[] ups = data.getLevelProgress();
				// A level is playable only when its levelProgress entry is above 0.
				if (ups[level] > 0)
				{
					 scene.setLevel(this.level);
					 // Track art repeats every 4 levels. For example, level 5 uses
					 // track 1.
					 scene.setBgIndex(level % 4);
					 this.setState((byte) 17);
				}
				else
				{
					this.showMessage("本关卡还没开通", 1);
				}
			}
			else if (ImageUtil.hasFlag(key, 65536))
			{
				this.setState((byte) 6);
			}			
			else if (ImageUtil.hasFlag(key, 5140))
			{
				byte[] ups = data.getLevelProgress();
				// Adding the length keeps the result non-negative; with an 8-entry array, level 0
				// would become 7. The array must not be empty or the modulo fails.
				this.level = (level  - 1 + ups.length ) % ups.length;
			}
			else if (ImageUtil.hasFlag(key, 10560))
			{
				byte[] ups = data.getLevelProgress();
				level = (level + 1) % ups.length;
			}
			break;
		case 17:
			// Track preview: the 32768 bit moves on to car select with a transition.
			if (ImageUtil.hasFlag(key, 32768)) {
				this.setStateWithEffect((byte) 25, true);
			} else if (ImageUtil.hasFlag(key, 65536)) {
				this.setState((byte) 6);
			}
			break;
		case 18:
			if (ImageUtil.hasFlag(key, 32768)) {
				// Returns to whatever mode was left last, as recorded by setState.
				this.setStateWithEffect(history.getLastState(), true);
			} else if (ImageUtil.hasFlag(key, 65536)) {
				GameCanvas.stop();
			}
			break;
		case 20:
			if (ImageUtil.hasFlag(key, 65536)) {
				// Level 9 is only set by the mode-menu race, so its result returns to the mode
				// menu; other levels return to the level map.
				if (this.level == 9) {
					this.setStateWithEffect((byte) 6, true);
				} else {
					this.setStateWithEffect((byte) 16, true);
				}
			}
			break;
		case 21:
			// While a message of type above 0 is up, keys only answer it and the return skips shop
			// navigation.
			if (getMessageType() > 0) {
				if (getMessageType() == 5) {
					if (ImageUtil.hasFlag(key, 32768)) {
						data.purchase(carIndex);
						hideMessage();
					} else if (ImageUtil.hasFlag(key, 65536)) {
						hideMessage();
					}
				} else if (ImageUtil.hasFlag(key, 32768)) {
					hideMessage();
				}
				return;
			}
			if (ImageUtil.hasFlag(key, 4112))
			{
				// Adding 5 is stepping back one over 6 cars: car 0 becomes 5.
				carIndex = (carIndex + 5) % 6;
			} else if (ImageUtil.hasFlag(key, 8256))
			{
				carIndex = (carIndex + 1) % 6;
			} else if (ImageUtil.hasFlag(key, 32768)) {
				// An unowned car needs at least its price in coins before the confirm prompt
				// (message type 5) is shown. The type 5 branch above then completes the purchase.
				if (data.getPurchased()[carIndex] == 0) { // not purchased?
					if (data.getCoins() < GameConfig.carPrices[carIndex]) { // not enough coins?
						this.showMessage("你的钱不够，参加比赛获得更多的钱!", 1);
						return;
					}
					this.showMessage("确定购买该车吗？", 5);
				} else {
					this.showMessage("该车已经购买!", 1);
				}
			} else if (ImageUtil.hasFlag(key, 65536)) {
				// Returns to the mode menu if the shop was opened from there, otherwise to car
				// select.
				if (shopFromModeMenu) {
					this.setState((byte) 6);
				} else {
					this.setStateWithEffect((byte) 25, true);
				}
			}
			break;
		case 23:
			if (ImageUtil.hasFlag(key, 65536)) {
				this.setState((byte) 3);
			}
			break;
		case 25: 
			// Message type 2 comes from the "not purchased" prompt in this state. Confirming opens
			// the shop with shopFromModeMenu still false, so back returns here.
			if (getMessageType() == 2) {
				if (ImageUtil.hasFlag(key, 32768)) {
					this.setStateWithEffect((byte) 21, true);
					hideMessage();
				} else if (ImageUtil.hasFlag(key, 65536)) {
					hideMessage();
				}
			} else if (ImageUtil.hasFlag(key, 4112)) {
				carIndex = (carIndex + 5) % 6;
			} else if (ImageUtil.hasFlag(key, 8256)) {
				carIndex = (carIndex + 1) % 6;
			} else if (ImageUtil.hasFlag(key, 32768)) {
				// An unowned car cannot be raced; the prompt offers the shop instead.
				if (data.getPurchased()[carIndex] == 0) {
					this.showMessage("该车尚未购买！去4S店购买？", 2);
					break;
				}
				// A car is allowed only when level is at least carIndex - 1, so car 3 needs level
				// 2 or higher.
				if (level < carIndex - 1) {
					this.showMessage("该车不能再在此低级别中使用！", 1);
					break;
				}
				// Goes straight to loading; setState(13) hands carIndex to the player.
				this.setState((byte) 13);
			} else if (ImageUtil.hasFlag(key, 65536)) {
				this.setStateWithEffect((byte) 6, true);
			}
			break;
		case 38:
			if (ImageUtil.hasFlag(key, 32768)) {
				setState((byte) 2);
			}
			break;
		case 101:
			if (ImageUtil.hasFlag(key, 49184)) {
				nextIntroPage();
			}
			break; 
		}
	}

	public final void paint(Graphics g) {
		// During a transition the whole frame is the transition screen and the mode is not drawn.
		if (this.pendingAction != -1) {
			ImageUtil.drawImageFile(g, "/commbg.png");
			g.setColor(0xff0000);
			// The outer ring shrinks by 10 per frame: 220 at delay 20, 30 at delay 1. Halving the
			// diameter and shifting by a quarter of the outer one keeps the inner ring on the same
			// centre, e.g. outer 220 at x, inner 110 at x + 55.
			int diam = 20 + 10 * pendingDelay;
			int x = (screenWidth - diam) / 2;
			int y = (screenHeight - diam) / 2;
			g.drawRoundRect(x, y, diam, diam, diam, diam);
			diam = diam / 2;
			x += diam / 2;
			y += diam / 2;
			g.drawRoundRect(x, y, diam, diam, diam, diam);
			
			g.setFont(settings.getFont());
			// A random digit is drawn each frame, so it flickers.
			g.drawString(
							ImageUtil.randomInt(0, 9) + "", 
							settings.getCenterX(), 
							settings.getCenterY() + settings.getFont().getHeight() / 2, 
							Graphics.HCENTER | Graphics.BOTTOM
						);
			
			// Starting from 20, the first 19 paints return early and the 20th reaches 0 and
			// applies the state.
			pendingDelay--;
			
			if (pendingDelay > 0) {
				switch (this.pendingAction) {
				case 40:
					// For the intro animation, each frame raises loadProgress by 10 and passes it
					// to the scene; setState(40) then resets loadProgress to 0.
					this.loadProgress += 10;
					scene.onCommand(loadProgress);
					break;
				}
				
				return;
			}
			// setState also puts pendingAction back to -1, which ends the transition.
			setState(this.pendingAction);
			return;
		}
		
		switch (this.mode) {
		case 1:
			// When paintPrompt returns true, music starts and the cover screen follows.
			if (this.paintPrompt(g, true))
			{
				GameApp.getInstance().playMusic("/bg.mid", -1);
				this.setState((byte) 2);
			}
			break;
		case 2:
			ImageUtil.drawAnchored(g, ImageUtil.loadImage("/cover.png"), 0, 0, 0);
			// The prompt text is drawn only on frames where the random value is above 0, so it
			// blinks.
			if (ImageUtil.randomInt(0, 3) > 0)
			{
				g.setFont(settings.getFont());
	            g.setColor(0xff0000);
	            g.drawString("按任意键继续", screenWidth / 2, screenHeight - 40, Graphics.BOTTOM | Graphics.HCENTER);
			}
			break;
		case 3:
			// Only the selected item is drawn, with arrows either side; the cursor keys swap it in
			// place.
			if (this.isConfirming()) {
				this.drawConfirm(g);
			} else {
				ImageUtil.drawAnchored(g, ImageUtil.loadImage("/cover.png"), 0, 0, 0);
				
				Image fontBg = ImageUtil.loadImage("/fontbg.png");
				
				int x = settings.getCenterX();
				
				int y = screenHeight - 46;
				
				ImageUtil.drawAnchored(g, fontBg, x, y + 2, Graphics.HCENTER | Graphics.VCENTER);
	
				drawMenuItem(g, menuItems[menuCursor], x + 15, y);
				
				drawArrows(g, x + 15, y - 1, 120);
			}
			break;
		case 4: 
			drawBackground(g);
			textPanel.paint(g);
			if (textPanel.canScrollDown()) {
				ImageUtil.drawAnchored(g, ImageUtil.loadImage("/xx.png"), (screenWidth >> 1) - 10, screenHeight - 2, Graphics.BOTTOM | Graphics.HCENTER);
			}
			if (textPanel.canScrollUp()) {
				ImageUtil.drawAnchored(g, ImageUtil.loadImage("/ss.png"), (screenWidth >> 1) + 10, screenHeight - 2, Graphics.BOTTOM | Graphics.HCENTER);
			}
			paintButtons(g, (byte) -1, (byte) 1);
			break;
			
		case 5: 
			drawBackground(g);
			textPanel.paint(g);
			if (textPanel.canScrollDown()) {
				ImageUtil.drawAnchored(g, ImageUtil.loadImage("/xx.png"), (screenWidth >> 1) - 10, screenHeight - 2, Graphics.BOTTOM | Graphics.HCENTER);
			}
			if (textPanel.canScrollUp()) {
				ImageUtil.drawAnchored(g, ImageUtil.loadImage("/ss.png"), (screenWidth >> 1) + 10, screenHeight - 2, Graphics.BOTTOM | Graphics.HCENTER);
			}
			paintButtons(g, (byte) -1, (byte) 1);
			break;
		case 6:
			drawModeMenu(g);
			break;
		case 7:
			drawBackground(g);
			ImageUtil.drawAnchored(g, ImageUtil.loadImage("/sound.png"), screenWidth >> 1, 100, Graphics.TOP | Graphics.HCENTER);
			paintButtons(g, (byte) 3, (byte) 4);
			break;
		case 13: {
			g.setColor(0x000000);
			g.fillRect(0, 0, screenWidth, screenHeight);
			drawBackground(g);
			
			Image  process = ImageUtil.loadImage("/process.png");
			
			int x = (screenWidth - process.getWidth()) / 2;
			
			ImageUtil.drawAnchored(g, process, x, 100, 0);
			
			process = ImageUtil.loadImage("/process1.png");
			int w = process.getWidth();
			x = (screenWidth - w) / 2;
			// Fill width scales with progress over the bar minus 2 pixels: a 102-pixel bar at 50%
			// gives 50.
			w = loadProgress * (w - 2) / 100;
			
			ImageUtil.drawFrame(g, process, 0, 0, w, process.getHeight(), Sprite.TRANS_NONE, x, 100, 0);
			g.setColor(0xff0000);
			g.setFont(GameApp.getInstance().getFont());
			g.drawString(loadProgress + "% 载入中。。。", screenWidth >> 1, 90, Graphics.BOTTOM | Graphics.HCENTER);
			break;
		}
		case 14:
			this.drawPauseMenu(g);
			// A message is painted over the race or pause list here as well as by the paintMenu
			// call after the switch.
			if (this.getMessageType() >= 0) {
				this.paintMenu(g);
			}
			break;
		case 15:
			drawScoreTable(g);
			break;
		case 16:
			drawLevelMap(g);
			break;
		case 17: {
			drawBackground(g);
			int x = settings.getCenterX();
			// Track name, picture, description and hostess image are all chosen by level % 4;
			// levels 2 and 3 shift the hostess 20 pixels left.
			int y = 33 + ImageUtil.loadImage("/tiao1.png").getHeight();
			ImageUtil.drawAnchored(g, ImageUtil.loadImage("/tiao1.png"), screenWidth, y, Graphics.RIGHT | Graphics.VCENTER);
			
			Image names = ImageUtil.loadImage("/saidao/sdname.png");
			int nameW = names.getWidth();
			int nameH = names.getHeight() / 4;
			ImageUtil.drawFrame(g, names, 0, nameH * (level % 4), nameW, nameH, Sprite.TRANS_NONE, x - 30, y, Graphics.RIGHT | Graphics.VCENTER);
			
			Image track = ImageUtil.loadImage("/saidao/sd" + level % 4 + ".png");
			y += 15 + track.getWidth() / 2;
			ImageUtil.drawAnchored(g, track, x, y, Graphics.HCENTER | Graphics.VCENTER);
			y += track.getHeight() / 2 + 10;
			
			Image descBg = ImageUtil.loadImage("/saidao/smbg.png");
			ImageUtil.drawAnchored(g, descBg, 0, y, 0);
			int descY = y + descBg.getHeight() / 2;
			int descX = 0 + descBg.getWidth() / 2;
			ImageUtil.drawAnchored(g, ImageUtil.loadImage("/saidao/smm" + level % 4 + ".png"), descX, descY, Graphics.HCENTER | Graphics.VCENTER);
			
			Image girl = ImageUtil.loadImage("/saidao/nv" + level % 4 + ".png");
			if (level != 2 && level != 3) {
				ImageUtil.drawAnchored(g, girl, screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
			} else {
				ImageUtil.drawAnchored(g, girl, screenWidth - 20, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
			}
			paintButtons(g, (byte) 0, (byte) 1);
			break;
		}
		case 20: {
			// Result screen: the race or pause view is drawn under the banner, result image and
			// rating frame.
			this.drawPauseMenu(g);
			 
			GameTables.drawRoad(g);
			int x = settings.getCenterX();
			ImageUtil.drawAnchored(g, ImageUtil.loadImage("/banner.png"), x, 120, Graphics.TOP | Graphics.HCENTER);
			 
			Image img2 = ImageUtil.loadImage("/result.png");
			int h2 = img2.getHeight() / 2;
			 
			ImageUtil.drawFrame(g, img2, 0, result == 0 ? 0 : h2, img2.getWidth(), h2, Sprite.TRANS_NONE, x, 130, Graphics.TOP | Graphics.HCENTER);
			 
			int y = 130 + (h2 + 5);
			 
			img2 = ImageUtil.loadImage("/gatejb.png");
			int w = img2.getWidth() / 5;
			h2 = img2.getHeight() / 3;
			// /gatejb.png is a 5-column by 3-row strip; the column is 4 - result and the row is
			// level % 3.
			ImageUtil.drawFrame(g, img2,  w * (4 - result),  h2 * (level % 3) , w, h2, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.HCENTER);
			 
			y += h2 + 20;
			 
			//奖励币
			img2 = ImageUtil.loadImage("/hd.png");
			ImageUtil.drawAnchored(g, img2, x - 10, y, Graphics.BOTTOM | Graphics.RIGHT);
			// The bonus goes to drawNumber negated, as the coin count and car price are.
			ImageUtil.drawNumber(g, ImageUtil.loadImage("/other/num1.png"), true, 0 - scene.getBonus(), x, y, Graphics.BOTTOM | Graphics.LEFT);
			 
			paintButtons(g, (byte) -1, (byte) 1);
			break;
		}
		case 21: 
			drawBackground(g);
			drawCarPanel(g, carIndex);
			paintButtons(g, (byte) 12, (byte) 1);
			break;
		case 23:
			drawFishGrid(g);
			break;
		case 25:
			drawBackground(g);
			drawCarPanel(g, carIndex);
			paintButtons(g, (byte) 0, (byte) 1);
			break;
		case 40:
			// Frames 1 to 14 slide nv0 right at 15 pixels per frame, 15 to 29 slide nv1 back left,
			// and 30 to 44 slide nv2 right, with a sound at 15 and 30. From 45 only the scene is
			// drawn, and at 60 the main menu opens. Frame 20, for example, draws nv1 at x = (30 -
			// 20) * 15 = 150.
			scene.draw(g);
			if (++animFrame < 15) {
				scene.setLevel(4);
				ImageUtil.drawAnchored(g, ImageUtil.loadImage("/saidao/nv0.png"), animFrame * 15, screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
			} else if (animFrame < 30) {
				if (animFrame == 15) {
					scene.effects.play();
				}
				ImageUtil.drawAnchored(g, ImageUtil.loadImage("/saidao/nv1.png"), (30 - animFrame) * 15, screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
			} else if (animFrame < 45) {
				if (animFrame == 30) {
					scene.effects.play();
				}
				ImageUtil.drawAnchored(g, ImageUtil.loadImage("/saidao/nv2.png"), (animFrame - 30) * 15, screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
			}
			if (animFrame >= 60) {
				setState((byte) 3);
			}
			break;
		case 41:
			g.setColor(0xffffff);
			g.fillRect(0, 0, screenWidth, screenHeight);
			g.setColor(0x000000);
			ImageUtil.drawAnchored(g, ImageUtil.loadImage("/logo0.png"), screenWidth / 2, screenHeight/ 2, Graphics.HCENTER | Graphics.VCENTER);
			logoTimer++;
			if (logoTimer >= 20) {
				logoTimer = 0;
				setState((byte) 7);
			}
			break;
		case 101:
			ImageUtil.clearScreen(g, 0x000000);
			
			// The first two story pages show a picture above the text; later pages move the text
			// panel to mid-screen.
			if (introIndex < 2) {
				ImageUtil.drawAnchored(g, ImageUtil.loadImage("/jq" + introIndex + ".png"), settings.getCenterX(), 10, Graphics.TOP | Graphics.HCENTER);
			} else {
				textPanel.setPosition(10, settings.getCenterY());
			}
			
			textPanel.paint(g);
			this.paintButtons(g, (byte) 6, (byte) -1);
			break; 
		}
		
		this.paintMenu(g);
	}
	
	/**
	 * Draws the four-mode menu and runs its slide animation, applying the chosen mode once a
	 * slide-out ends.
	 */
	private void drawModeMenu(Graphics g)
	{
		ImageUtil.drawImageFile(g, "/commbg.png");
		
		Image modes = ImageUtil.loadImage("/moshi.png");
		int frameWidth = modes.getWidth() / 2;
		int frameHeight = modes.getHeight() / 4;
		
		Image bg = ImageUtil.loadImage("/fontbg.png");
		
		int x1 = settings.getCenterX() - 30;
		int startX = -bg.getWidth() / 2;
		
		int workingY = 70;
		
		int x;
		
		// Sliding in, x = startX + slideOffset² grows faster each frame until it would reach x1,
		// then locks at x1 in state 1. With a 160-pixel background, startX is -80 and offsets 3,
		// 4, 5 give -71, -64, -55.
		if (slideState == 0) {
			if ((x = startX + slideOffset * slideOffset) < x1) {
				slideOffset++;
			} else {
				slideState = 1;
				x = x1;
			}
		} else if (slideState == 1) {
			x = x1;
		} else {
			// States 2 and 3 slide out by shrinking slideOffset; nothing is applied until it
			// reaches 0.
			x = startX + slideOffset * slideOffset;
			if (slideOffset > 0) {
				slideOffset--;
			} else if (slideState == 3) { 
				setState((byte) 3);
			} else { 
				slideOffset = 0;
				slideState = 0;
				// Offset and state are reset before the switch so the menu slides in again when it
				// is next shown.
				switch (modeSelection) {
				case 0:
					level = 0;
					setState((byte) 16);
					// shopFromModeMenu records whether the shop was entered from this menu. The shop's
					// back key reads it to choose where to return.
					this.shopFromModeMenu = false;
					break;
				case 1: 
					// The mode-menu race always uses track 0, level 9 and the first car, and goes
					// straight to loading.
					scene.setBgIndex(0);
					scene.setLevel(9);
					level = 9;
					carIndex = 0;
					setState((byte) 13);
					break;
				case 2: 
					shopFromModeMenu = true;
					setState((byte) 21);
					break;
				case 3: 
					setState((byte) 15);
					break;
				} 
			}
		}
		
		// Rows alternate sides: odd rows sit mirrored about the screen centre, even rows use a
		// mirrored background. The selected row takes the right-hand column of /moshi.png.
		for (int i = 0; i < 4; i ++) {
			if (i % 2 == 1) { 
				ImageUtil.drawAnchored(g, bg, screenWidth - x - 20, workingY, Graphics.VCENTER | Graphics.HCENTER);
				ImageUtil.drawFrame(g, modes, modeSelection == i ? frameWidth : 0, frameHeight * i, frameWidth, frameHeight, Sprite.TRANS_NONE, screenWidth - x, workingY, Graphics.VCENTER | Graphics.HCENTER);
			} else {
				ImageUtil.drawFrame(g, bg, 0, 0, bg.getWidth(), bg.getHeight(), Sprite.TRANS_MIRROR, x + 20, workingY, Graphics.VCENTER | Graphics.HCENTER);
				ImageUtil.drawFrame(g, modes, modeSelection == i ? frameWidth : 0, frameHeight * i, frameWidth, frameHeight, Sprite.TRANS_NONE, x, workingY, Graphics.VCENTER | Graphics.HCENTER);
			}
			workingY += 55;
		}
		
		paintButtons(g, (byte) 0, (byte) 1);
	}
	
	/**
	 * Shows the 10 fish in a 4-column grid, moving to a new row after every fourth.
	 */
	private void drawFishGrid(Graphics g) {
		drawBackground(g);
		int top = 35;
		int margin = 10;
		int y = top;
		g.setColor(0x4356a5);
		g.fillRect(margin, top, screenWidth - margin - margin, screenHeight - 60);
		g.setColor(0x01c1b2);
		g.drawRect(margin, top, screenWidth - margin - margin, screenHeight - 60);
		
		// Column width is the screen minus 30 pixels of margin over 4: 240 pixels gives 52.
		int colw = (screenWidth - 15 - 15) / 4;
		int rowh = (screenHeight - 60) / 3;
		int left = 15 + colw / 2;
		int x = left;
		y += 20;
		
		// Post-increment compares the old value, so the counter runs 0 to 100 and then starts
		// again at 0.
		if (fishTick++ == 100) {
			fishTick = 0;
		}
		for (int i = 0; i < 10; i++) {
			Image fish = ImageUtil.loadImage("/fish/pf" + i + ".png");
			int fishWidth = fish.getWidth() / 2;
			int fishHeight = fish.getHeight();
			g.setColor(0x000000);
			g.fillRect(x - fishWidth / 2, y - fishHeight / 2, fishWidth, fishHeight);
			g.setColor(0x9b5352);
			g.drawRect(x - fishWidth / 2, y - fishHeight / 2, fishWidth, fishHeight);
			ImageUtil.drawFrame(g, fish, fishWidth * (fishTick / 2 % 2), 0, fishWidth, fishHeight, Sprite.TRANS_NONE, x, y, Graphics.VCENTER | Graphics.HCENTER);
			
			Image names = ImageUtil.loadImage("/fish/fishname.png");
			int nameW = names.getWidth();
			int nameH = names.getHeight() / 10;
			ImageUtil.drawFrame(g, names, 0, nameH * i, nameW, nameH, Sprite.TRANS_NONE, x, y + 25, Graphics.TOP | Graphics.HCENTER);
			if (i % 4 == 3) {
				x = left;
				y += rowh;
			} else {
				x += colw;
			}
		}
		paintButtons(g, (byte) -1, (byte) 1);
	}
	
	/**
	 * Lists the 11 achievements; unlocked ones use the cjbg1 background and the chengj1 strip, the
	 * rest cjbg0 and chengj0.
	 */
	private void drawScoreTable(Graphics g) {
		drawBackground(g);
		Image imgTitles = ImageUtil.loadImage("/tiao1.png");
		int y = 33 + imgTitles.getHeight();
		ImageUtil.drawAnchored(g, imgTitles, screenWidth, y, Graphics.RIGHT | Graphics.VCENTER);
		
		Image imgCj = ImageUtil.loadImage("/chengjname.png");
		int w = imgCj.getWidth();
		int h = imgCj.getHeight() / 2;
		ImageUtil.drawFrame(g, imgCj, 0, 0, w, h, Sprite.TRANS_NONE, 30, y, Graphics.LEFT | Graphics.VCENTER);
		ImageUtil.drawFrame(g, imgCj, 0, h, w, h, Sprite.TRANS_NONE, 118, y, Graphics.LEFT | Graphics.VCENTER);
		y += h + 10;
		
		imgCj = ImageUtil.loadImage("/chengj0.png");
		w = imgCj.getWidth();
		// The row height comes from chengj0 and is also used to cut chengj1, so both strips need
		// the same layout.
		h = imgCj.getHeight() / 11;
		int x = settings.getCenterX();
		
		for (int i = 0; i < 11; ++i) {
			Image img2;
			
			if (data.getAchievements()[i] == 0) {
				ImageUtil.drawAnchored(g, ImageUtil.loadImage("/cjbg0.png"), x, y, Graphics.VCENTER | Graphics.HCENTER);
				img2 = ImageUtil.loadImage("/chengj0.png");
			} else {
				ImageUtil.drawAnchored(g, ImageUtil.loadImage("/cjbg1.png"), x, y, Graphics.VCENTER | Graphics.HCENTER);
				img2 = ImageUtil.loadImage("/chengj1.png");
			}
			
			ImageUtil.drawFrame(g, img2, 0, h * i, w, h, Sprite.TRANS_NONE, x, y, Graphics.VCENTER | Graphics.HCENTER);
			
			y += h + 8;
		}
		
		paintButtons(g, (byte) -1, (byte) 1);
	}

	/**
	 * Advances the story; past the last page it clamps the index and opens the main menu,
	 * otherwise it loads the page into the text panel below the picture height.
	 */
	private void nextIntroPage() {
		introIndex++;
		if (introIndex >= GameTables.storyTexts.length) {
			introIndex = GameTables.storyTexts.length - 1;
			this.setState((byte) 3);
		} else {
			Image picture = ImageUtil.loadImage("/jq0.png");
			
			textPanel.setText(GameTables.storyTexts[introIndex],
					settings.getFont(), 
					15, 
					picture.getHeight() + 25,
					screenWidth - 30, 
					screenHeight - picture.getHeight() - 25 - 20, 
					0);
      
			textPanel.setStyle((byte) 1);
			textPanel.setTextColor(0xffffff);
			textPanel.setShadowColor(0x000000);  
		}
	}
	
	/**
	 * Places levels three to a row: x steps by a quarter of the screen width and y drops 10 within
	 * a row. Level 0 is at (W/4, 80), level 1 at (W/2, 90), level 2 at (3W/4, 100), and level 3
	 * starts the next row at y = 100 + w.
	 */
	private void drawLevelMap(Graphics g) {
		drawBackground(g);
		 
		Image img = ImageUtil.loadImage("/gatejb.png");
		int frameWidth = img.getWidth() / 5;
		int frameHeight = img.getHeight() / 3;
		
		byte[] progress = data.getLevelProgress();
		int left = screenWidth / 4;
		int top = 2 * 40;
		int w = (screenHeight - top) / 5;
		int x = left;
		int y = top;
		
		for (int i = 0; i < progress.length; i++) {
			// The column is the level's progress value and the row comes from levelStats. Progress
			// values must stay within 0 to 4.
			ImageUtil.drawFrame(g, img, progress[i] * frameWidth, GameTables.levelStats[i][0] * frameHeight, frameWidth, frameHeight, Sprite.TRANS_NONE, x, y, Graphics.VCENTER | Graphics.HCENTER);
			if (i == this.level) {
				ImageUtil.drawAnchored(g, ImageUtil.loadImage("/flag.png"), x, y, Graphics.TOP | Graphics.LEFT);
			}
			if (i != 0 && i % 3 == 2) {
				x = left;
				y += w;
			} else {
				x += left;
				y += 10;
			}
		}
		
		if (this.getMessageType() != -1) {
			paintMenu(g);
		} else {
			paintButtons(g, (byte) 0, (byte) 1);
		}
	}
	
	private void drawPauseMenu(Graphics g) {
		// Paused: the pause list with the cursor row highlighted. Otherwise the race, with a soft
		// button whenever scene.draw returns true.
		if (paused) {
			ImageUtil.drawAnchored(g, ImageUtil.loadImage("/commbg.png"), 0, 0, 0);
			
			int x = screenWidth >> 1, y = 80;
			
			for (int i = 0; i < pauseItems.length; i++) {
				drawButton(g, pauseItems[i], pauseCursor == i, x, y, Graphics.HCENTER | Graphics.VCENTER);
				y += 30;
			}
		} else {
			if (scene.draw(g)) {
				paintButtons(g, (byte) 2, (byte) -1);
			}
		}
	}

	/**
	 * /pause.png has 2 columns and 4 rows; the row is the item code and the right column marks the
	 * selected item.
	 */
	private static void drawButton(Graphics g, int item, boolean selected, int x, int y, int anchor) {
		Image pause = ImageUtil.loadImage("/pause.png");
		int w = pause.getWidth() >> 1;
		int h = pause.getHeight() / 4;
		
		if (selected) {
			ImageUtil.drawFrame(g, pause, w, item * h, w, h, Sprite.TRANS_NONE, x, y, anchor);
			drawArrows(g, x, y - 3, w + 30);
		} else {
			ImageUtil.drawFrame(g, pause, 0, item * h, w, h, Sprite.TRANS_NONE, x, y, anchor);
		}
	}
	
	private static void drawArrows(Graphics g, int x, int y, int gap) {
		Image img = ImageUtil.loadImage("/menujt.png");
		// The random offset nudges both arrows inward or outward together, so they jiggle from
		// frame to frame.
		int s = ImageUtil.randomInt(-1, 1);
		
		int w = img.getWidth() >> 1;
		
		y += 3;
		ImageUtil.drawFrame(g, img, 0, 0, w, img.getHeight(), Sprite.TRANS_NONE, x - gap / 2 + s, y, Graphics.VCENTER | Graphics.HCENTER);
		ImageUtil.drawFrame(g, img, w, 0, w, img.getHeight(), Sprite.TRANS_NONE, x + gap / 2 - s, y, Graphics.VCENTER | Graphics.HCENTER);
	}
	
	private static void drawMenuItem(Graphics g, int item, int x, int y) {
		Image image = ImageUtil.loadImage("/menuf.png");
		// /menuf.png holds 12 rows, so item codes must stay within 0 to 11.
		int h = image.getHeight() / 12;
		ImageUtil.drawFrame(g, image, 0, h * item, image.getWidth(), h, Sprite.TRANS_NONE, x, y, Graphics.VCENTER | Graphics.HCENTER);
	}
	
	private void drawBackground(Graphics g) {
		ImageUtil.drawAnchored(g, ImageUtil.loadImage("/commbg.png"), 0, 0, 0);
		
		int x = settings.getCenterX(), y = 20;
		// Each mode with a page title maps to a /menuf.png row; other modes get only the
		// background.
		int menuItem = -1;
		switch (mode) {
		case 4: 
			menuItem = 4;
			break;
		case 5:
			menuItem = 5;
			break;
		case 15:
			menuItem = 10;
			break;
		case 16:
			menuItem = 11;
			break;
		case 17:
			menuItem = 7;
			break;
		case 21:
			menuItem = 9;
			break;
		case 23:
			menuItem = 2;
			break; 
		case 25:
			menuItem = 8;
			break;
		}
		if (menuItem != -1) {
			Image bg = ImageUtil.loadImage("/fontbg.png");
			ImageUtil.drawAnchored(g, bg, x, y, Graphics.HCENTER | Graphics.VCENTER);
			drawMenuItem(g, menuItem, x + 10, y);
		}
	}
	 
	public final void setState(byte state) {
		
		// The mode being left is recorded before it is replaced, which is what mode 18 goes back
		// to.
		history.record(this.mode);
		this.mode = state;
		
		switch (this.mode) {
		case 3:
			this.setPaused(false);
			break;
		case 4:
			if (this.textPanel == null) {
				this.textPanel = new TextBox();
			}
			
			this.textPanel.setText(this.settings.getHelpText(),
					this.settings.getFont(), 20, 40,
					 this.screenWidth - 40, this.screenHeight - 80,
					3);
	        this.textPanel.setTextColor(0xffffff);
	        this.textPanel.setShadowColor(0x000000);
			break;
		case 5:
			if (this.textPanel == null) {
				this.textPanel = new TextBox();
			}
			this.textPanel.setText(this.settings.getAboutText(),
					this.settings.getFont(), 20, 40,
					 this.screenWidth - 40, this.screenHeight - 80,
					0);
	        this.textPanel.setTextColor(0xffffff);
	        this.textPanel.setShadowColor(0x000000);
			break;
		case 6: 
			slideOffset = 3;
			slideState = 0;
			break;
		case 13:
			// The chosen car reaches the player when loading starts, so carIndex must be final by
			// then.
			scene.player.setCar(carIndex);
			loadProgress = 0;
			break;
		case 14:
			setPaused(false);
			// On entering the race the scene is stepped twice before its first frame.
			scene.update();
			scene.update();
			break;
		case 18:
			showMoreGames();
			break;
		case 40:
			loadProgress = 0;
			// Prepares the scene and player for the intro animation rather than for a race.
			scene.countdown = -1;
			scene.player.setState((byte) 7);
			animFrame = 0;
			break;
		case 101:
			introIndex = -1;
			nextIntroPage();
			break;
		}
		// Every state change clears the image cache and asks for garbage collection, so each
		// screen reloads its images.
		ImageUtil.clearCache();
		System.gc();
		pendingAction = -1;
	}
	
	private void setStateWithEffect(byte state, boolean transition) {
		// With a transition the state changes later, in paint; without one it changes now.
		if (transition) {
			pendingAction = state;
			pendingDelay = 20;
			ImageUtil.clearCache();
			System.gc();
		} else {
			setState(state);
		}
	}
	
	public final void update() {
		switch (this.mode) {
		// Loading passes progress 0, 10 and so on up to 100 to the scene, one value per tick, then
		// switches to the race on the eleventh tick.
		case 13:
			scene.onCommand(loadProgress);
			
			if (loadProgress >= 100) {
				loadProgress = 100;
				this.setState((byte) 14);
				break;
			} 
			
			loadProgress += 10;
			break;
		case 14:
		// Both the race and the intro animation step the scene unless paused.
		case 40:
			if (!paused) {
				scene.update();
			}
			break;
		}
	}

	private void setPaused(boolean b) {
		// Any pause change puts the cursor back on the first item and drops the exit confirmation.
		paused = b;
		pauseCursor = 0;
		
		this.setConfirming(false);
	}

	public void setResult(int result) {
		this.result = result;
	}

	/**
	 * Shared by the shop (mode 21) and car select (mode 25): the shop adds coins, price and a
	 * bought mark, while car select marks unowned cars instead.
	 */
	private void drawCarPanel(Graphics g, int car) {
		int bottomHeight = ImageUtil.loadImage("/bt.png").getHeight();
		int y = screenHeight - bottomHeight;
		
		g.setColor(0x000000);
		g.fillRect(0, screenHeight - bottomHeight, screenWidth, bottomHeight);
		
		ImageUtil.drawAnchored(g, ImageUtil.loadImage("/zhuangshi.png"), 0, screenHeight - bottomHeight, Graphics.LEFT | Graphics.BOTTOM);
		
		int x = settings.getCenterX() - 50;
		y -= 3;
		
		if (this.mode == 21) {
			ImageUtil.drawAnchored(g, ImageUtil.loadImage("/qianbao.png"), x - 10, y, Graphics.RIGHT | Graphics.BOTTOM);
			if (data.getCoins() == 0) {
				ImageUtil.drawNumber(g, ImageUtil.loadImage("/other/num1.png"), true, -1, x, y, Graphics.BOTTOM | Graphics.LEFT);
			} else {
				ImageUtil.drawNumber(g, ImageUtil.loadImage("/other/num1.png"), true, 0 - data.getCoins(), x, y, Graphics.BOTTOM | Graphics.LEFT);
			}
		}
		x = settings.getCenterX();
		y = 33 + ImageUtil.loadImage("/tiao1.png").getHeight();
		ImageUtil.drawAnchored(g, ImageUtil.loadImage("/tiao1.png"), screenWidth, y, Graphics.RIGHT | Graphics.VCENTER);
		Image names = ImageUtil.loadImage("/cz/carname.png");
		int nameW = names.getWidth();
		int nameH = names.getHeight() / 6;
		ImageUtil.drawFrame(g, names, 0, car * nameH, nameW, nameH, Sprite.TRANS_NONE, x - 20, y, Graphics.RIGHT | Graphics.VCENTER);
		if (mode == 21)
		{
			if (data.getPurchased()[car] == 1)
				ImageUtil.drawAnchored(g, ImageUtil.loadImage("/yigoumai.png"), x - 18, y, Graphics.LEFT | Graphics.VCENTER);
		}
		else
		{
			if (data.getPurchased()[car] == 0)
				ImageUtil.drawAnchored(g, ImageUtil.loadImage("/weigoumai.png"), x - 18, y, Graphics.LEFT | Graphics.VCENTER);
		}
		Image cImg = ImageUtil.loadImage("/cz/sc"+ car + ".png");
		
		y += 5 + cImg.getWidth() / 2;
		ImageUtil.drawAnchored(g, cImg, x, y, Graphics.HCENTER | Graphics.VCENTER);
		drawArrows(g, x, y, cImg.getWidth() + 30);
		
		y += cImg.getHeight() / 2;
		x += 35;
		if (this.mode == 21) {
			ImageUtil.drawNumber(g, ImageUtil.loadImage("/other/num1.png"), true, 0 - GameConfig.carPrices[car], x, y, Graphics.BOTTOM | Graphics.LEFT);
		}
		
		// The stat rows start at a fixed y of 218 whatever the screen height.
		y = 109 * 2;
		
		g.setColor(0xdf100d);
		
		Image shudu = ImageUtil.loadImage("/cz/shudu.png");
		int shuduW = shudu.getWidth();
		int shuduH = shudu.getHeight() / 4;
		for (int i = 0; i < 4; i++) {
			g.drawLine(20, y, screenWidth - 20 - 20, y);
			ImageUtil.drawFrame(g, shudu, 0, shuduH * i, shuduW, shuduH, Sprite.TRANS_NONE, 20, y + 1, Graphics.BOTTOM | Graphics.LEFT);
			// Stats are scaled by 10 to a percentage of the bar: a stat of 7 fills 70% of
			// /shuzhi.png's width.
			int carValue = GameConfig.carStats[car][i] * 10;
			int shuzhi = y - shuduH + 4;
			int shuzhiLeft = shuduW + 20 + 10;
			
			Image shuzhiImg = ImageUtil.loadImage("/shuzhi.png");
			int w = shuzhiImg.getWidth();
			int h = shuzhiImg.getHeight() / 2;
			ImageUtil.drawFrame(g, shuzhiImg, 0, 0, w, h, Sprite.TRANS_NONE, shuzhiLeft, shuzhi, 0);
			ImageUtil.drawFrame(g, shuzhiImg, 0, h, carValue * w / 100, h, Sprite.TRANS_NONE, shuzhiLeft, shuzhi, 0);
			
			y += shuduH + 2;
		}
	}
	
}
