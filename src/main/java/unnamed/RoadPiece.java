/*
 * Represents one horizontal strip of the scrolling road, two pixels high on screen. TrackManager
 * creates the pieces, sets their x and depth, and calls drawPiece on each one every frame.
 * drawPiece turns the stored x into a screen x using a reference x, the player's tilt and the
 * shared TrackManager.scrollOffset. It may also draw a roadside sign. At one depth it records two
 * wall rectangles, and resolveCollision later uses them to push a car back onto the road.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RoadPiece implements GameConfig {

	private int screenX;
	private int screenY;
	private int depth;
	private Car player = null;
	private int signType = -1;
	private int facing = 0;
	private boolean highlighted = false;
	/**
	 * Two rectangles stored as {x, y, width, height}. Index 0 lies left of the road and index 1
	 * lies right of it. drawPiece fills them in.
	 */
	private int[][] bounds = new int[2][4];
	private static int signCounter;
	private int worldX = 0;

	static {
		signCounter = 0;
	}

	/**
	 * For car type 3, the sign type is tied to the random facing: facing 0 gives 1 and facing 1
	 * gives 0. Other cars get ImageUtil.randomInt(0, 2).
	 */
	public RoadPiece(Car car) {
		this.player = car;
		// signCounter is shared by every instance. The 20th piece built gets a sign, then every
		// 19th after it, since the counter restarts at 1 rather than 0.
		++signCounter;
		if (signCounter % 20 == 0) {
			signCounter = 1;
			this.facing = ImageUtil.randomInt(0, 1);
			if (car.getType() == 3) {
				this.signType = 1;
				if (facing == 1) {
					this.signType = 0;
				}
			} else {
				this.signType = ImageUtil.randomInt(0, 2);
			}
		}
	}

	public final void setPosition(int x, int depth) {
		this.screenX = x;
		this.depth = depth;
	}

	public final int drawPiece(Graphics g, int depth, int refX, int laneOffset) {
		Image segImg = null;
		if (this.highlighted) {
			segImg = ImageUtil.loadImage("/map/road02.png");
		} else if (TrackManager.laneFrame == 0) {
			segImg = ImageUtil.loadImage("/map/road.png");
		} else {
			segImg = ImageUtil.loadImage("/map/road01.png");
		}

		// The width grows 10 pixels per depth step. For example, depth 0 gives 57 and depth 3
		// gives 87.
		int roadWidth = 57 + depth * 10;
		this.worldX = this.screenX - refX
				+ GameApp.getInstance().getCenterX() - this.player.getTilt();
		int srcX = (segImg.getWidth() - roadWidth) / 2;
		this.screenY = 228 + depth * 2;

		// Returns -1 once the strip lies below the screen. TrackManager.paint then stops drawing
		// the remaining pieces.
		if (this.screenY > GameApp.getInstance().getHeight()) {
			return -1;
		}

		// Subtracts the shared scroll offset and adds back half the x difference to the piece
		// drawn just before.
		this.worldX -= TrackManager.scrollOffset - laneOffset / 2;

		if (roadWidth > segImg.getWidth()) {
			roadWidth = segImg.getWidth();
		}

		if (depth < TrackManager.pieceCount - 10) {
			ImageUtil.drawFrame(g, segImg, srcX, depth * 2, roadWidth,
					2, 0, this.worldX, this.screenY, Graphics.TOP | Graphics.HCENTER);

			if (this.signType != -1) {
				// Builds the path by joining, as digits, the car type mod 3, the sign type and a
				// 0–4 value from computeSignLevel.
				Image signImg = ImageUtil.loadImage("/lb/c"
						+ this.player.getType() % 3 + this.signType+computeSignLevel(screenY) + ".png");
				// Facing 0 places the sign at the right road edge, anchored by its left side.
				// Facing 1 places it at the left edge, anchored by its right side.
				if (facing == 0) {
					ImageUtil.drawAnchored(g, signImg, worldX + roadWidth / 2,
							screenY, Graphics.BOTTOM | Graphics.LEFT);
				} else {
					ImageUtil.drawAnchored(g, signImg, worldX - roadWidth / 2,
							screenY, Graphics.BOTTOM | Graphics.RIGHT);
				}
			}
		}

		// Only the piece drawn at depth pieceCount - 50 records walls: two 200x10 rectangles just
		// outside each road edge.
		if (depth == TrackManager.pieceCount - 50) {
			bounds[0][2] = 200;
			bounds[0][3] = 10;
			bounds[0][0] = worldX - bounds[0][2] - roadWidth / 2;
			bounds[0][1] = screenY;
			bounds[1][2] = 200;
			bounds[1][3] = 10;
			bounds[1][0] = worldX + roadWidth / 2;
			bounds[1][1] = screenY;
		}

		return roadWidth;
	}

	/**
	 * On overlap with the left wall, the car is placed just right of it. On overlap with the right
	 * wall, it is placed just left of it. scrollOffset is added back to undo the subtraction made
	 * when worldX was computed.
	 */
	public final void resolveCollision(Car car) {
		if (ImageUtil.intersects(car.bounds, this.bounds[0])) {
			car.setPositionRaw(this.bounds[0][0] + this.bounds[0][2]
					+ TrackManager.scrollOffset + car.getHalfWidth());
			car.setAnimState(0);
		}
		if (ImageUtil.intersects(car.bounds, this.bounds[1])) {
			car.setPositionRaw(this.bounds[1][0] + TrackManager.scrollOffset
					- car.getHalfWidth());
			car.setAnimState(1);
		}
	}

	public final int getScreenX() {
		return this.screenX;
	}

	public final int getScreenY() {
		return this.screenY;
	}

	public final int getWorldX() {
		return this.worldX;
	}

	public final int getDepth() {
		return this.depth;
	}

	/**
	 * Splits the screen below y 228 into steps of threshold pixels and counts down from 4 for each
	 * step passed, stopping at 0. Example: height 328 gives threshold 10, and screenY 245 passes
	 * 238 but not 248, so the result is 3.
	 */
	private static int computeSignLevel(int screenY) {
		int threshold = (GameApp.getInstance().getHeight() - 228) / 10;
		int levelIdx = 4;
		for (int boundary = threshold + 228; screenY > boundary; boundary += threshold) {
			--levelIdx;
		}
		if (levelIdx < 0) {
			levelIdx = 0;
		}
		return levelIdx;
	}

	public final void highlight(boolean active) {
		this.highlighted = true;
	}
}
