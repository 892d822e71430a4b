/*
 * Owns the vector of road pieces. buildTrack fills it, update advances and bends the road once per
 * tick, and paint draws the background, the roadside strip and the pieces. buildTrack must run
 * before paint or update, because both index the vector. Scroll state (scrollOffset, laneFrame,
 * pieceCount) lives in static fields that RoadPiece reads while drawing, so all instances share
 * it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.valroto.car.GameTables;

public final class TrackManager implements GameConfig {

	private String bgPath = "";
	private Vector pieces = null;
	private Car player = null;
	private int screenWidth = GameApp.getInstance().getWidth();
	/**
	 * Both bounds act on every update, and each step is capped at 30. Example with width 240
	 * (bounds 70 and 170): playerX 150 adds 30 and subtracts 20, a net +10. At playerX 120 the two
	 * cancel.
	 */
	private int rightBound = this.screenWidth / 2 + 50;
	private int scrollThresholdUp = GameApp.getInstance().getHeight() - 100;
	/**
	 * Both thresholds equal height - 100. A laneY below that line raises rollOffset and a laneY
	 * above it lowers rollOffset, by at most 15 per update.
	 */
	private int scrollThresholdDown = GameApp.getInstance().getHeight() - 100;
	private int leftBound = this.screenWidth / 2 - 50;
	public static int scrollOffset = 0;
	private static int rollOffset = 0;
	public static int pieceCount = 0;
	private int difficulty = 0;
	private int bgIndex = 0;
	private Vector cars = null;
	private int laneFrameCounter = 0;
	public static int laneFrame = 0;
	private int updateCounter = 0;
	private int bendCounter = 100;
	private boolean leftOri = false;
	private int rightOri = 0;
	/**
	 * The x step added to each new piece relative to the last one, kept within -2..2. A nonzero
	 * value makes the road drift sideways.
	 */
	private int curX = 0;

	public TrackManager(Car car, Vector cars) {
		this.player = car;
		this.cars = cars;
		resetScroll();
	}

	/**
	 * Resets scroll and builds pieceCount pieces, all at center x. pieceCount is half the road
	 * image height plus 10, so a 240-pixel image gives 130. Each construction also advances
	 * RoadPiece's shared sign counter.
	 */
	public final void buildTrack() {
		resetScroll();
		this.bgPath = "/map/bg" + this.bgIndex + ".png";
		if (this.pieces == null) {
			this.pieces = new Vector();
		} else {
			this.pieces.removeAllElements();
		}
		Image roadImg = ImageUtil.loadImage("/map/road.png");
		pieceCount = roadImg.getHeight() / 2 + 10;
		for (int i = 0; i < pieceCount; ++i) {
			RoadPiece piece = new RoadPiece(this.player);
			piece.setPosition(GameApp.getInstance().getCenterX(), 0);
			this.pieces.addElement(piece);
		}
		// getPiece(0) maps to index 49.
		this.player.setPosition(getPiece(0).getScreenX());
	}

	private static void resetScroll() {
		rollOffset = 0;
		scrollOffset = 0;
	}

	public final void paint(Graphics g) {
		// Needs at least 51 pieces. Index 50 is the reference x for every piece, and together with
		// piece 0 it sets the background parallax.
		RoadPiece middlePiece = (RoadPiece) this.pieces.elementAt(50);
		RoadPiece bottomPiece = (RoadPiece) this.pieces.elementAt(0);
		int offset = (bottomPiece.getScreenX() - middlePiece.getScreenX()) / 2;

		Image bgImg = ImageUtil.loadImage(this.bgPath);
		int bgW = bgImg.getWidth();
		int bgH = bgImg.getHeight();

		offset = GameApp.getInstance().getCenterX() + offset;
		// The two clamps keep the background covering the full width. Example: width 240 and image
		// width 400 give an offset between 40 and 200.
		if (offset - bgW / 2 > 0) {
			offset = bgW / 2;
		}
		if (offset + bgW / 2 < this.screenWidth) {
			offset = this.screenWidth - bgW / 2;
		}
		ImageUtil.drawAnchored(g, bgImg, this.screenWidth - offset, 228, Graphics.HCENTER | Graphics.BOTTOM);

		Image roadBgImg;
		if (this.bgIndex == 3) {
			roadBgImg = ImageUtil.loadImage("/map/roadbg1.png");
		} else {
			roadBgImg = ImageUtil.loadImage("/map/roadbg0.png");
		}
		int roadBgW = roadBgImg.getWidth() / 2;
		int roadBgH = roadBgImg.getHeight();
		// The source x is 0 or half the image width, depending on laneFrame, so the roadside strip
		// alternates between two frames.
		ImageUtil.drawFrame(g, roadBgImg, roadBgW * (laneFrame % 2), 0,
				roadBgW, roadBgH, 0, 0, 228, Graphics.LEFT | Graphics.TOP);

		RoadPiece prevPiece = null;
		int drawIdx = 0;
		RoadPiece piece;
		// Draws from the last piece back to the first, with draw depth counting up from 0.
		// laneOffset is 0 for the first piece drawn.
		for (int i = pieces.size() - 1; i >= 0; --i) {
			piece = (RoadPiece) pieces.elementAt(i);
			if (prevPiece == null) {
				prevPiece = piece;
			}
			int laneOffset = prevPiece.getScreenX() - piece.getScreenX();
			if (piece.drawPiece(g, drawIdx++, middlePiece.getScreenX(),
					laneOffset) == -1) {
				break;
			}
			prevPiece = piece;
		}
	}

	/**
	 * Returns null when depth + 49 falls outside the vector.
	 */
	public final RoadPiece getPiece(int depth) {
		int idx = depth + 50 - 1;
		if (idx < 0 || idx >= this.pieces.size()) {
			return null;
		}
		return (RoadPiece) this.pieces.elementAt(idx);
	}

	/**
	 * Flips laneFrame every levelParams[level][3] calls and adjusts scrollOffset and rollOffset
	 * toward the player. Every levelParams[level][0] calls, it shifts the road by
	 * levelParams[level][1] pieces.
	 */
	public final void update() {
		int playerX;
		int delta;
		if (++this.laneFrameCounter >= GameConfig.levelParams[this.player
				.getLevel()][3]) {
			laneFrame = laneFrame == 0 ? 1 : 0;
			this.laneFrameCounter = 0;
		}

		playerX = this.player.getPosition();

		// Update scrollOffset based on left bound
		if (playerX > this.leftBound) {
			delta = playerX - this.leftBound;
			if (delta != 0) {
				if (delta > 30) {
					delta = 30;
				}
				scrollOffset += delta;
			}
		}

		// Update scrollOffset based on right bound
		if (playerX < this.rightBound) {
			delta = this.rightBound - playerX;
			if (delta != 0) {
				if (delta > 30) {
					delta = 30;
				}
				scrollOffset -= delta;
			}
		}

		// Update rollOffset based on the lane thresholds
		playerX = this.player.getLaneY();
		if (playerX > this.scrollThresholdDown) {
			// Past the threshold: increase rollOffset
			delta = playerX - this.scrollThresholdDown;
			if (delta != 0) {
				if (delta > 15) {
					delta = 15;
				}
				rollOffset += delta;
			}
		} else if (playerX < this.scrollThresholdUp) {
			// Below the threshold: decrease rollOffset
			delta = this.scrollThresholdUp - playerX;
			if (delta != 0) {
				if (delta > 15) {
					delta = 15;
				}
				rollOffset -= delta;
			}
		}

		// Spawn new road pieces periodically
		if (++this.updateCounter >= GameConfig.levelParams[this.player
				.getLevel()][0]) {
			this.updateCounter = 0;

			RoadPiece middlePiece = (RoadPiece) this.pieces.elementAt(50);
			int steps = GameConfig.levelParams[this.player.getLevel()][1];

			for (int i = steps; i > 0; --i) {
				this.pieces.removeElementAt(0);
				RoadPiece newPiece = new RoadPiece(this.player);

				// This branch is reached only when the vector held a single piece before the
				// removal.
				if (this.pieces.size() == 0) {
					newPiece.setPosition(GameApp.getInstance().getCenterX(), 0);
				} else {
					RoadPiece lastPiece = (RoadPiece) this.pieces.elementAt(this.pieces
							.size() - 1);
					newPiece.setPosition(lastPiece.getScreenX() + this.curX,
							lastPiece.getDepth());
				}

				// Random direction change for road
				if (++this.bendCounter >= GameConfig.levelParams[this.player
						.getLevel()][4]) {
					// Every levelParams[level][4] new pieces, the bend changes by 0 or 1 in a
					// random direction. bendCounter starts at 100, so the first piece triggers
					// it.
					this.leftOri = ImageUtil.randomInt(0, 1) != 1;
					if (this.leftOri) {
						this.curX += ImageUtil.randomInt(0, 1);
					} else {
						this.curX -= ImageUtil.randomInt(0, 1);
					}

					// Clamp curX to [-2, 2]
					if (this.curX < -2)
						this.curX = -2;
					else if (this.curX > 2)
						this.curX = 2;

					this.bendCounter = 0;
				}

				// Highlight some pieces based on distance
				int highlightDistance = this.player.getDistance() + 20;
				if (highlightDistance > 0) {
					int highlightFreq = GameTables.levelStats[this.difficulty][2];
					if (highlightDistance % highlightFreq < 2) {
						newPiece.highlight(true);
					}
				}

				this.pieces.addElement(newPiece);
			}

			// Shift the player by half of the middle piece's displacement
			RoadPiece newMiddle = (RoadPiece) this.pieces.elementAt(50);
			this.player.move((-newMiddle.getScreenX() + middlePiece.getScreenX()) / 2, false);

			// Update traffic cars positions
			Car car;
			for (int i = 0; i < this.cars.size(); ++i) {
				car = (Car) this.cars.elementAt(i);
				car.move(-(-newMiddle.getScreenX() + middlePiece.getScreenX()), false);
			}
		}
	}

	public final void setDifficulty(int d) {
		this.difficulty = d;
	}

	/**
	 * The new index takes effect only at the next reloadBackground or buildTrack call.
	 */
	public final void setBgIndex(int index) {
		this.bgIndex = index;
	}

	public final void reloadBackground() {
		this.bgPath = "/map/bg" + this.bgIndex + ".png";
	}
}
