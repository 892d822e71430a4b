/*
 * Runs the start-up sequence: a sound prompt, then an animated logo. It also provides an
 * exit-confirmation overlay and helpers for a promotional text box and for launching a URL. In
 * state 110, paintPrompt shows the logo and, after 10 paints, the yes/no sound question. handleKey
 * accepts an answer only at that point, switches the sound player on or off, and moves to state
 * 111. In state 111, paintPrompt plays the logo animation, using frame and tick as counters, and
 * returns true once it ends.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class SplashScreen {
	private TextBox textBox = new TextBox();
	public GameApp app = GameApp.getInstance();
	private int screenWidth = this.app.getWidth();
	private int screenHeight = this.app.getHeight();
	private boolean exitPrompt = false;
	/**
	 * Only 110 (sound prompt) and 111 (logo animation) are ever assigned.
	 */
	private byte state = (byte) 110;
	private int frame = 0;
	/**
	 * Counts paints within an animation stage. In state 110 it counts the delay before input is
	 * accepted.
	 */
	private int tick = 0;
	/**
	 * The three logo slots, drawn left, center and right in the wide-screen animation.
	 */
	private Image[] logoImages = new Image[3];

	public final boolean isConfirming() {
		return this.exitPrompt;
	}

	public final void setConfirming(boolean p) {
		this.exitPrompt = p;
	}

	@SuppressWarnings("static-access")
	public final void drawConfirm(Graphics g) {
		if (this.exitPrompt) {
			g.setFont(this.app.getFont());
			ImageUtil.clearScreen(g, 0);
			g.setColor(16777215);
			g.drawString("确定退出？", this.screenWidth >> 1,
					this.screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
			if (this.app.isSoftKeySwapped()) {
				g.drawString("返回", 0, this.screenHeight - 8, Graphics.LEFT | Graphics.BOTTOM);
				g
						.drawString("确定", this.screenWidth,
								this.screenHeight - 8, Graphics.RIGHT | Graphics.BOTTOM);
			} else {
				g.drawString("确定", 0, this.screenHeight - 8, Graphics.LEFT | Graphics.BOTTOM);
				g.drawString("返回", this.screenWidth, this.screenHeight - 8,
						Graphics.RIGHT | Graphics.BOTTOM);
			}
		}
	}

	/**
	 * When hasMoreGames is false, it calls GameCanvas.stop instead of filling the text box.
	 */
	public final void showMoreGames() {
		if (this.app.hasMoreGames()) {
			if (this.textBox == null) {
				this.textBox = new TextBox();
			}
			this.textBox
					.setText(
							"更多精彩游戏\n尽在游戏频道\nwap.game-portal.example",
							Font.getDefaultFont(),
							10,
							this.screenHeight / 3,
							this.screenWidth - 20,
							this.screenHeight / 2,
							0);
			this.textBox.setTextColor(16777215);
			this.textBox.setAlignment(2);
		} else {
			GameCanvas.stop();
		}
	}

	/**
	 * The MIDlet is destroyed and the canvas stopped after a successful request, after
	 * ConnectionNotFoundException, and again in finally.
	 */
	public final void launchUrl(String url, boolean show) {
		try {
			GameApp.getInstance().getMidlet().platformRequest(url);
			this.app.getMidlet().notifyDestroyed();
			GameCanvas.stop();
		} catch (ConnectionNotFoundException ex) {
			this.app.getMidlet().notifyDestroyed();
			GameCanvas.stop();
		} finally {
			this.app.getMidlet().notifyDestroyed();
			GameCanvas.stop();
		}
	}

	/**
	 * Input is ignored until the prompt has been shown for 10 paints. Flag 32768 enables sound
	 * and, on screens wider than 129 pixels, plays the title MIDI. Flag 65536 disables sound. Both
	 * reset frame and tick so the logo animation starts from its beginning.
	 */
	public final void handleKey(int keyMask) {
		if (this.state == 110 && this.tick >= 10) {
			if (ImageUtil.hasFlag(keyMask, 32768)) {
				GameApp.getPlayer().setEnabled(true);
				if (this.screenWidth > 129) {
					GameApp.getPlayer().play("/bbx/sound1.mid", 1);
				}
				this.frame = 0;
				this.tick = 0;
				this.state = 111;
			} else if (ImageUtil.hasFlag(keyMask, 65536)) {
				GameApp.getPlayer().setEnabled(false);
				this.frame = 0;
				this.tick = 0;
				this.state = 111;
			}
		}
	}

	/**
	 * Returns true only on the paint where the logo animation finishes. Every other call returns
	 * false.
	 */
	public final boolean paintPrompt(Graphics g, boolean force) {
		if (this.state == 110) {
			boolean initMenu = true;
			ImageUtil.clearScreen(g, 0);
			// On screens up to 160 pixels tall, the logo sits 5 pixels from the top. On taller
			// screens it is centered in the area above the bottom 40 pixels.
			if (GameApp.getInstance().getHeight() <= 160) {
				ImageUtil.drawAnchored(g, ImageUtil
						.loadImage("/bbx/gamelogo.png"), this.screenWidth >> 1,
						5, Graphics.TOP | Graphics.HCENTER);
			} else {
				ImageUtil.drawAnchored(g, ImageUtil
						.loadImage("/bbx/gamelogo.png"), this.screenWidth >> 1,
						this.screenHeight - 40 >> 1, Graphics.HCENTER | Graphics.VCENTER);
			}
			if (this.tick < 10) {
				++this.tick;
			} else if (!initMenu) {
				this.tick = 0;
				this.state = 111;
			} else {

				// softY is the bottom of the question image, 7 pixels above the height of no.png
				// measured from the screen bottom.
				int softY = this.screenHeight
						- ImageUtil.loadImage("/bbx/no.png").getHeight() - 7;
				ImageUtil.drawAnchored(g, ImageUtil
						.loadImage("/bbx/soundask.png"), this.app.getCenterX(),
						softY, Graphics.HCENTER | Graphics.BOTTOM);

				Image line = ImageUtil.loadImage("/bbx/xian.png");
				// If the divider image cannot be loaded, three one-pixel lines at softY+1 to
				// softY+3 are drawn in its place.
				if (line != null) {
					g.drawImage(ImageUtil.loadImage("/bbx/xian.png"), 0,
							softY + 3, Graphics.LEFT | Graphics.BOTTOM);
				} else {
					g.setColor(12176844);
					g.drawLine(0, softY + 1, this.screenWidth, softY + 1);
					g.setColor(362688);
					g.drawLine(0, softY + 2, this.screenWidth, softY + 2);
					g.setColor(1130591);
					g.drawLine(0, softY + 3, this.screenWidth, softY + 3);
				}

				if (GameApp.getInstance().isSoftKeySwapped()) {
					ImageUtil.drawAnchored(g, ImageUtil
							.loadImage("/bbx/no.png"), 0, this.screenHeight - 2,
							Graphics.LEFT | Graphics.BOTTOM);
					ImageUtil.drawAnchored(g, ImageUtil
							.loadImage("/bbx/yes.png"), this.screenWidth,
							this.screenHeight - 2, Graphics.RIGHT | Graphics.BOTTOM);
				} else {
					ImageUtil.drawAnchored(g, ImageUtil
							.loadImage("/bbx/yes.png"), 0, this.screenHeight - 2,
							Graphics.LEFT | Graphics.BOTTOM);
					ImageUtil.drawAnchored(g, ImageUtil
							.loadImage("/bbx/no.png"), this.screenWidth,
							this.screenHeight - 2, Graphics.RIGHT | Graphics.BOTTOM);
				}
			}
			return false;
		}

		// Screens narrower than 129 pixels show logo0, logo1 and logo2 for 15 paints each. When
		// frame reaches 3, frame is held at 2, the image cache is cleared and garbage collection
		// is requested.
		if (this.screenWidth < 129) {
			ImageUtil.clearScreen(g, 0);
			if (++this.tick == 15) {
				++this.frame;
				this.tick = 0;
			}
			if (this.frame >= 3) {
				this.frame = 2;
				this.tick = 0;
				ImageUtil.clearCache();
				System.gc();
				return true;
			}
			g.drawImage(ImageUtil.loadImage("/bbx/logo" + this.frame + ".png"),
					this.screenWidth >> 1, this.screenHeight - 40 >> 1, Graphics.HCENTER | Graphics.VCENTER);
		} else {
			ImageUtil.drawAnchored(g, ImageUtil.loadImage("/bbx/bg.png"),
					this.app.getCenterX(), this.app.getCenterY(), Graphics.HCENTER | Graphics.VCENTER);
			// Stage 0 shows logo2, logo0 and logo1 for 10 paints, then switches all slots to
			// logo50. Stage 1 lasts 25 paints, alternating between logo51 and logo52. The left
			// slot settles on logo4 after tick 15 and the center slot on logo2 after tick 20.
			switch (this.frame) {
			case 0:
				this.logoImages[0] = ImageUtil.loadImage("/bbx/logo2.png");
				this.logoImages[1] = ImageUtil.loadImage("/bbx/logo0.png");
				this.logoImages[2] = ImageUtil.loadImage("/bbx/logo1.png");
				if (++this.tick == 10) {
					++this.frame;
					this.tick = 0;
					this.logoImages[0] = ImageUtil
							.loadImage("/bbx/logo50.png");
					this.logoImages[1] = ImageUtil
							.loadImage("/bbx/logo50.png");
					this.logoImages[2] = ImageUtil
							.loadImage("/bbx/logo50.png");
				}
				break;
			case 1:
				if (this.tick > 15) {
					this.logoImages[0] = ImageUtil
							.loadImage("/bbx/logo4.png");
				} else {
					this.logoImages[0] = ImageUtil.loadImage("/bbx/logo5"
							+ (this.tick % 2 + 1) + ".png");
				}
				if (this.tick > 20) {
					this.logoImages[1] = ImageUtil
							.loadImage("/bbx/logo2.png");
				} else {
					this.logoImages[1] = ImageUtil.loadImage("/bbx/logo5"
							+ ((this.tick + 1) % 2 + 1) + ".png");
				}
				this.logoImages[2] = ImageUtil.loadImage("/bbx/logo5"
						+ (this.tick % 2 + 1) + ".png");
				if (++this.tick == 25) {
					++this.frame;
					this.tick = 0;
				}
				break;
			case 2:
				this.logoImages[0] = ImageUtil.loadImage("/bbx/logo4.png");
				this.logoImages[1] = ImageUtil.loadImage("/bbx/logo2.png");
				this.logoImages[2] = ImageUtil.loadImage("/bbx/logo3.png");
			}
			// Side slots sit 51 pixels from center, or 71 pixels at width 240 or at widths of 360
			// and above.
			int logoOffset = 51;
			if (this.screenWidth == 240 || this.screenWidth >= 360) {
				logoOffset = 71;
			}
			ImageUtil.drawAnchored(g, this.logoImages[0],
					(this.screenWidth >> 1) - logoOffset, this.screenHeight >> 1,
					Graphics.HCENTER | Graphics.VCENTER);
			ImageUtil.drawAnchored(g, this.logoImages[1], this.screenWidth >> 1,
					this.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
			ImageUtil.drawAnchored(g, this.logoImages[2],
					(this.screenWidth >> 1) + logoOffset, this.screenHeight
							>> 1, Graphics.HCENTER | Graphics.VCENTER);
			// The paint that enters stage 2 already counts as tick 1 here, so stage 2 ends 9
			// paints later.
			if (this.frame == 2 && ++this.tick == 10) {
				ImageUtil.clearCache();
				this.logoImages[0] = null;
				this.logoImages[1] = null;
				this.logoImages[2] = null;
				System.gc();
				return true;
			}
		}
		return false;
	}
}
