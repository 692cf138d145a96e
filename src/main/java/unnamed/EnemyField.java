package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

/**
 * Spawns, moves and draws the enemies of the current level.
 */
public final class EnemyField {
	
	/** The LayerManager on which the enemies are painted */
	private LayerManager layerManager;
	
	/** The size of the enemy sprites */
	private static byte spriteSize = 24;
	private static byte spriteHeight = 24;
	
	/** The frames used for each group of sprites */
	private static byte[] slowFrames = { 0, 0, 0, 1, 1, 1, };
	private static byte[] fastFrames = { 2, 2, 2, 3, 3, 3, };
	private static byte[] turnFrames = { 4, 4, 5, 5, };
	private static byte[] spinFrames = { 6, 6, 7, 7, };
	private static byte[] wobbleFrames = { 8, 8, 9, 9, };
	private static byte[] fallFrames = { 10, 10, 10, 11, 11, 11, };
	private static byte[] sparkFrames = { 12, 12, 12, 13, 13, 13, };
	
	/** The number of enemy entries in this level */
	private int entryCount;
	
	/** The spawn limit: the width of the screen in pixels plus the sprite size */
	private int rightLimit;
	
	/** The left bound of the x-range in which collisions with the player are checked */
	private int hitLeft;
	
	/** The right bound of the x-range in which collisions with the player are checked */
	private int hitRight;
	
	/** The enemies' layouts for the different levels */
	private static final int[] level1Layout = { 0, 0, 1, 0, 6, 1, 11, 2, 2, 11, 4, 2, 16, 1, 5, 16, 5, 5, 19, 0, 1, 19, 6,
			1, 21, 1, 1, 21, 5, 1, 23, 1, 1, 23, 5, 1, 25, 0, 1, 25, 6, 1, 18, 1, 3, 18, 5, 3, 24, 5, 3, 24, 6, 3, 31, 1,
			2, 31, 5, 2, 60, 3, 1, 60, 4, 1, 72, 0, 2, 72, 1, 1, 72, 5, 1, 72, 6, 2, 90, 0, 4, 90, 7, 4, 96, 3, 1, 99, 1,
			5, 99, 5, 5, 100, 0, 5, 100, 6, 5, 103, 0, 5, 103, 6, 5, 104, 1, 5, 104, 5, 5, 108, 0, 4, 108, 6, 4, 112, 3,
			4, 112, 4, 4, 118, 0, 4, 118, 6, 4, 122, 3, 4, 122, 4, 4, 132, 0, 2, 132, 1, 1, 132, 5, 1, 132, 6, 2, 140, 0,
			4, 140, 6, 4, 144, 3, 4, 144, 4, 4, 150, 0, 4, 150, 6, 4, 154, 3, 4, 154, 4, 4, 160, 0, 1, 160, 3, 1, 160, 4,
			1, 160, 6, 1, 84, 0, 3, 84, 2, 3, 90, 2, 3, 90, 4, 3, 96, 4, 3, 96, 6, 3, 180, 0, 1, 180, 6, 1, 184, 0, 1,
			184, 6, 1, 190, 2, 2, 190, 4, 2, 194, 2, 2, 194, 4, 2, 200, 0, 1, 201, 1, 1, 202, 2, 1, 203, 3, 1, 204, 4, 1,
			206, 4, 1, 207, 3, 1, 208, 2, 1, 209, 1, 1, 210, 0, 1, 218, 0, 4, 218, 6, 4, 220, 1, 4, 220, 5, 4, 224, 3, 4,
			226, 3, 4, 226, 4, 4, 228, 1, 4, 228, 5, 4, 230, 0, 4, 230, 6, 4, 240, 0, 5, 240, 6, 5, 240, 1, 5, 240, 5,
			5, 243, 0, 1, 243, 6, 1, 246, 1, 1, 246, 5, 1, 249, 1, 1, 249, 5, 1, 251, 0, 1, 251, 6, 1, 255, 0, 5, 255, 6,
			5, 255, 1, 5, 255, 5, 5, 256, 1, 5, 256, 5, 5, 256, 0, 5, 256, 6, 5, };
	private static final int[] level2Layout = { 0, 0, 9, 0, 3, 9, 0, 6, 9, 1, 0, 9, 1, 3, 9, 1, 6, 9, 6, 1, 9, 6, 2, 9,
			6, 3, 9, 6, 4, 9, 7, 1, 9, 7, 2, 9, 7, 3, 9, 7, 4, 9, 12, 0, 9, 12, 1, 9, 12, 5, 9, 12, 6, 9, 13, 0, 9, 13,
			1, 9, 13, 5, 9, 13, 6, 9, 20, 2, 5, 20, 4, 5, 20, 6, 5, 26, 0, 5, 26, 2, 5, 26, 4, 5, 32, 2, 5, 32, 4, 5, 32,
			6, 5, 38, 1, 1, 38, 5, 1, 40, 2, 1, 40, 4, 1, 42, 1, 1, 42, 5, 1, 48, 2, 1, 48, 6, 1, 50, 3, 1, 50, 5, 1, 52,
			2, 1, 52, 6, 1, 54, 2, 5, 54, 4, 5, 54, 6, 5, 62, 2, 5, 62, 4, 5, 62, 6, 5, 68, 0, 6, 69, 1, 6, 70, 2, 6, 71,
			3, 6, 80, 6, 7, 80, 5, 7, 80, 4, 7, 80, 3, 7, 86, 2, 5, 86, 4, 5, 92, 0, 6, 93, 1, 6, 94, 2, 6, 95, 3, 6, 98,
			0, 5, 98, 2, 5, 98, 4, 5, 104, 2, 5, 104, 4, 5, 104, 6, 5, 110, 0, 5, 110, 2, 5, 110, 4, 5, 120, 1, 4, 120,
			5, 4, 124, 3, 4, 124, 3, 4, 126, 3, 4, 126, 4, 4, 128, 1, 4, 128, 5, 4, 130, 0, 4, 130, 6, 4, 134, 0, 8, 134,
			3, 7, 134, 6, 8, 135, 0, 8, 135, 3, 7, 135, 6, 8, 140, 1, 5, 141, 0, 5, 142, 0, 5, 143, 1, 5, 140, 6, 5, 141,
			7, 5, 142, 7, 5, 143, 6, 5, 146, 0, 9, 146, 3, 9, 146, 7, 9, 147, 0, 9, 147, 3, 9, 147, 7, 9, 148, 0, 9, 148,
			3, 9, 148, 7, 9, 149, 0, 9, 149, 3, 9, 149, 7, 9, 152, 0, 5, 153, 1, 5, 154, 1, 5, 155, 0, 5, 152, 7, 5, 153,
			6, 5, 154, 6, 5, 155, 7, 5, 158, 3, 4, 160, 1, 4, 160, 5, 4, 164, 3, 4, 164, 3, 4, 166, 3, 4, 166, 4, 4, 168,
			1, 4, 168, 5, 4, 170, 0, 4, 170, 6, 4, 178, 0, 5, 178, 6, 5, 178, 1, 5, 178, 5, 5, 181, 0, 1, 181, 6, 1, 184,
			1, 1, 184, 5, 1, 187, 1, 1, 187, 5, 1, 190, 0, 1, 190, 6, 1, 194, 0, 6, 196, 2, 6, 200, 0, 6, 202, 2, 6, 206,
			0, 5, 206, 1, 5, 206, 5, 5, 206, 6, 5, 210, 5, 6, 212, 6, 6, 216, 5, 6, 218, 6, 6, 224, 3, 9, 226, 3, 9, 226,
			4, 9, 229, 1, 9, 229, 5, 9, 230, 0, 9, 230, 6, 9, 233, 1, 5, 233, 5, 5, 234, 1, 5, 234, 5, 5, 238, 0, 6, 239,
			1, 6, 240, 2, 6, 241, 3, 6, 243, 0, 6, 244, 1, 6, 245, 2, 6, 246, 3, 6, 249, 0, 6, 250, 1, 6, 251, 2, 6, 252,
			3, 6, 255, 0, 5, 255, 6, 5, 255, 1, 5, 255, 5, 5, 256, 1, 5, 256, 5, 5, 256, 0, 5, 256, 6, 5, };
	private static final int[] level3Layout = { 1, 0, 10, 1, 6, 10, 2, 1, 1, 2, 5, 1, 3, 1, 1, 3, 5, 1, 5, 0, 10, 5, 6,
			10, 8, 3, 5, 10, 0, 1, 10, 6, 1, 12, 1, 10, 12, 5, 10, 13, 1, 10, 13, 5, 10, 15, 0, 1, 15, 6, 1, 18, 3, 5,
			20, 0, 10, 20, 6, 10, 22, 1, 1, 22, 5, 1, 23, 1, 1, 23, 5, 1, 25, 0, 10, 25, 6, 10, 28, 3, 5, 28, 4, 5, 32,
			1, 5, 32, 6, 5, 34, 0, 5, 34, 7, 5, 36, 1, 5, 36, 6, 5, 39, 1, 6, 40, 2, 6, 43, 2, 5, 43, 4, 5, 47, 1, 6, 48,
			2, 6, 49, 3, 5, 49, 4, 5, 52, 3, 9, 54, 3, 9, 54, 4, 9, 57, 1, 9, 57, 5, 9, 60, 0, 9, 60, 6, 9, 63, 1, 9, 63,
			5, 9, 66, 3, 9, 66, 4, 9, 68, 3, 9, 57, 1, 6, 58, 6, 6, 62, 6, 6, 63, 1, 6, 72, 1, 6, 73, 2, 6, 75, 2, 5, 75,
			4, 5, 77, 1, 6, 78, 2, 6, 90, 1, 8, 90, 5, 8, 91, 0, 8, 91, 6, 8, 94, 3, 5, 94, 4, 5, 97, 0, 8, 97, 6, 8, 98,
			1, 8, 98, 5, 8, 101, 3, 5, 101, 4, 5, 104, 1, 5, 104, 6, 5, 108, 0, 4, 108, 6, 4, 112, 3, 4, 112, 4, 4, 116,
			2, 7, 116, 3, 6, 118, 0, 4, 118, 6, 4, 122, 3, 4, 122, 4, 4, 124, 2, 7, 124, 3, 6, 126, 3, 4, 126, 4, 4, 128,
			1, 4, 128, 5, 4, 130, 0, 4, 130, 6, 4, 134, 0, 10, 134, 6, 10, 135, 1, 10, 135, 5, 10, 138, 1, 10, 138, 5,
			10, 139, 0, 10, 139, 6, 10, 142, 0, 5, 142, 2, 5, 142, 4, 5, 145, 4, 10, 147, 4, 10, 149, 4, 10, 153, 6, 10,
			155, 6, 10, 159, 0, 5, 159, 2, 5, 159, 4, 5, 164, 3, 8, 166, 3, 8, 166, 4, 8, 169, 1, 8, 169, 5, 8, 170, 0,
			8, 170, 6, 8, 174, 0, 6, 175, 1, 6, 176, 2, 6, 177, 3, 6, 180, 0, 6, 181, 1, 6, 182, 2, 6, 183, 3, 6, 185, 0,
			5, 185, 6, 5, 185, 1, 5, 185, 5, 5, 186, 1, 5, 186, 5, 5, 186, 0, 5, 186, 6, 5, 194, 0, 6, 195, 1, 6, 196, 2,
			6, 197, 3, 6, 202, 0, 6, 203, 1, 6, 204, 2, 6, 205, 3, 6, 206, 4, 1, 207, 3, 1, 208, 2, 1, 209, 1, 1, 210, 0,
			1, 218, 0, 4, 218, 6, 4, 220, 1, 4, 220, 5, 4, 224, 3, 4, 226, 3, 4, 226, 4, 4, 228, 1, 4, 228, 5, 4, 230, 0,
			4, 230, 6, 4, 238, 0, 8, 239, 1, 8, 240, 2, 8, 241, 3, 6, 243, 0, 8, 244, 1, 8, 245, 2, 8, 246, 3, 6, 249, 0,
			8, 250, 1, 8, 251, 2, 8, 252, 3, 6, 238, 5, 5, 242, 4, 5, 248, 5, 5, 252, 4, 5, 255, 0, 5, 255, 6, 5, 255, 1,
			5, 255, 5, 5, 256, 1, 5, 256, 5, 5, 256, 0, 5, 256, 6, 5, };
	
	/**
	 * The layout in use for the the currently loaded level.
	 * 
	 * Entries are laid out as {column, row, sprite type} triples.
	 */
	private int[] layout = new int[0];
	
	/** This field's sprites */
	public NodePool pool;
	
	/** Enemy x-position */
	private int[] xPos;

	/** Enemy y-position */
	private int[] yPos;
	
	/** Enemy type of each entry */
	private int[] kind;
	
	/** Whether or not each enemy is currently moving down the screen */
	private boolean[] movingDown;
	
	/** Whether or not this entry has been spawned */
	private boolean[] spawned;
	
	/** The timer for knowing when to turn around, where applicable */
	private int[] timer;
	
	/** The periods for the enemy movement */
	private int[] period;
	
	/** The shorter period, below which the enemy stops moving vertically */
	private int[] shortPeriod;
	
	/** Iteration index */
	private int index;
	
	/** The sprite sheet */
	private Image sheet;
	
	/** The y-position used for drawing, clamped to the play area */
	private int drawY;
	
	/**
	 * EnemyField constructor
	 * 
	 * @param layerManager The LayerManager to draw all this on
	 * @param x The scroll offset subtracted from each entry's x-position
	 */
	public EnemyField(LayerManager layerManager, int x) {
		this.layerManager = layerManager;
		sheet = GameUtil.getImage("enemies");
		rightLimit = GameView.width + spriteSize;
		hitLeft = 40;
		hitRight = 72;
		
		/** Set layout based on level */
		switch (GameScreen.level) {
		case 1: layout = level1Layout; break;
		case 2: layout = level2Layout; break;
		case 3: layout = level3Layout; break;
		}
		
		/** Three values per entry */
		entryCount = layout.length / 3;
		
		/** Initialize the enemy-handling objects */
		AnimatedSprite[] enemies = new AnimatedSprite[25];
		// 25 sprites are created and appended once and are reused through the pool for every
		// entry.
		for (index = 0; index < 25; index++) {
			enemies[index] = new AnimatedSprite(sheet, spriteSize, spriteHeight);
			enemies[index].defineCollisionRectangle(0, 0, spriteSize, spriteHeight);
			// New sprites start just off the left edge so they stay hidden until they are
			// positioned.
			enemies[index].setPosition(-spriteSize, 0);
			this.layerManager.append(enemies[index]);
		}
		
		/** Initialize and customize the enemy handling pool */
		pool = new NodePool(enemies);
		rightLimit = GameView.width + spriteSize;
		xPos = new int[entryCount];
		yPos = new int[entryCount];
		kind = new int[entryCount];
		movingDown = new boolean[entryCount];
		spawned = new boolean[entryCount];
		timer = new int[entryCount];
		period = new int[entryCount];
		shortPeriod = new int[entryCount];
		for (index = 0; index < entryCount; index++) {
			// The column is in 16-pixel steps past the right edge. For example, with a width of
			// 176, x of 0 and column 6, the entry starts at 176 + 96 = 272.
			xPos[index] = -x + GameView.width + (layout[index * 3] * 16);
			yPos[index] = Background.bandTop + 8 + (layout[index * 3 + 1] * 16);
			kind[index] = layout[index * 3 + 2];
			// With y = bandTop + 8 + row * 16, rows 4 to 7 (bandTop + 72 and up) start moving in
			// the increasing-y direction and rows 0 to 3 in the other.
			if (yPos[index] > Background.bandTop + 64) {
				movingDown[index] = true;
			}
			// Kinds 1 and 8 keep shortPeriod at 0. Kinds 3, 5, 6, 7, 9 and 10 get no period
			// because their movement does not use the timer.
			switch(kind[index]) {
			case 1:
			case 8: period[index] = 8; break;
			case 2: period[index] = 32;
				shortPeriod[index] = 12;
				break;
			// Kinds 3 and 7 override the row-based start direction.
			case 3: movingDown[index] = true; break;
			case 4: period[index] = 64;
				shortPeriod[index] = 24;
				break;
			case 7: movingDown[index] = false; break;
			}
		}
	}
	
	/** Release all active enemies from the layer manager */
	public final void removeAll() {
		for (AnimatedSprite enemy = pool.active; enemy != null; enemy = enemy.next) {
			layerManager.remove(enemy);
		}
	}
	
	/**
	 * Collision detection for this field
	 * 
	 * @param ship The player's sprite for collision detection
	 * @return 0 for no collision, 2 for a type 5 enemy, 1 for any other enemy
	 */
	public final byte checkCollision(Sprite ship) {
		for (AnimatedSprite enemy = pool.active; enemy != null; enemy = enemy.next) {
			// Only enemies whose x is within 40..72 get the pixel-exact check, which skips most
			// sprites cheaply.
			if (xPos[enemy.entry] < hitLeft || xPos[enemy.entry] > hitRight) {
				continue;
			}
			if (enemy.collidesWith(ship, false)) {
				// Kind 5 reports 2; every other kind reports 1. Only the first hit in the active
				// list counts.
				return (byte) (kind[enemy.entry] == 5 ? 2 : 1);
			}
		}
		return 0;
	}

	/** Animation update for all active enemy sprites */
	public final void update() {
		/** Release off-screen sprites */
		for (AnimatedSprite enemy = pool.active; enemy != null; enemy = enemy.next) {
			// Sprites that have scrolled fully off the left edge go back to the pool before any
			// new spawns.
			if (enemy.getX() < -spriteSize) {
				pool.release(enemy);
			}
		}
		
		/** Spawning and moving enemies */
		for (index = 0; index < entryCount; index++) {
			// Entries past the left edge are skipped for good, since x only ever decreases.
			if (xPos[index] < -spriteSize) {
				continue;
			}
			// An entry gets a sprite once it is within width + 24 pixels. On the update it spawns,
			// its x does not move. After that, kind 3 drifts left 1 pixel per update and every
			// other kind drifts 2.
			if (xPos[index] <= rightLimit && !spawned[index]) {
				AnimatedSprite enemy = pool.acquire();
				switch (kind[index]) {
				// Each sprite gets the first frame of its group. Kinds 1 and 2 share slowFrames,
				// kinds 3 and 8 share fastFrames, and kinds 6 and 7 share wobbleFrames.
				case 1: enemy.setFrames(slowFrames[0]); break;
				case 2: enemy.setFrames(slowFrames[0]); break;
				case 3: enemy.setFrames(fastFrames[0]); break;
				case 4: enemy.setFrames(turnFrames[0]); break;
				case 5: enemy.setFrames(spinFrames[0]); break;
				case 6: enemy.setFrames(wobbleFrames[0]); break;
				case 7: enemy.setFrames(wobbleFrames[0]); break;
				case 8: enemy.setFrames(fastFrames[0]); break;
				case 9: enemy.setFrames(fallFrames[0]); break;
				case 10: enemy.setFrames(sparkFrames[0]); break;
				}
				// entry holds the entry's index, which links the pooled sprite back to the
				// per-entry arrays.
				enemy.entry = index;
				spawned[index] = true;
			} else {
				if (kind[index] != 3) {
					xPos[index] -= 2;
				} else {
					--xPos[index];
				}
			}
			// Kinds 9 and 10 have no case here and only drift left.
			switch (kind[index]) { // Movement
			case 3:
				// The logical y bounces between bandTop - 8 and bandTop + 120, but the drawn y is
				// clamped to bandTop + 8 .. bandTop + 112, so the sprite sits pinned at each edge
				// for a few updates before it turns.
				if (yPos[index] <= Background.bandTop + 8 - 16 || yPos[index] >= Background.bandTop + 8 + 112) {
					movingDown[index] = !movingDown[index];
				}
				if (movingDown[index]) {
					++yPos[index];
				} else {
					--yPos[index];
				}
				break;
			case 6:
			case 7:
				if (yPos[index] <= Background.bandTop + 8 - 16 || yPos[index] >= Background.bandTop + 8 + 112) {
					movingDown[index] = !movingDown[index];
				}
				if (movingDown[index]) {
					yPos[index] += 2;
				} else {
					yPos[index] -= 2;
				}
				break;
			case 1:
			case 8:
			case 2:
			case 4:
				// The timer starts at 0, so the first update loads the period and flips direction.
				// With period 32 and shortPeriod 12, the enemy steps 1 pixel for 19 updates (timer
				// 31 down to 13), holds for 13, then reverses. Kind 4 (64/24) steps for 39 and
				// holds for 24, and kinds 1 and 8 (8/0) step for 7 and hold for 1.
				if (timer[index] == 0) {
					timer[index] = period[index];
					movingDown[index] = !movingDown[index];
				}
				--timer[index];
				if (movingDown[index] && timer[index] > period[index]) {
					yPos[index] += 2; 
				} else if (movingDown[index] && timer[index] > shortPeriod[index]) {
					++yPos[index];
				} else if (timer[index] > period[index]) {
					yPos[index] -= 2;
				} else if (timer[index] > shortPeriod[index]) {
					--yPos[index];
				}
				break;
			// Kind 5 alternates +2 and -2 on each update, so it shakes in place with no net
			// vertical travel.
			case 5: if (movingDown[index]) { yPos[index] += 2; } else { yPos[index] -= 2; }
				movingDown[index] = !movingDown[index];
				break;
			}
		}
		
		/** Updating enemy animations and positions */
		for (AnimatedSprite enemy = pool.active; enemy != null; enemy = enemy.next) {
			index = enemy.entry;
			drawY = yPos[index];
			// Clamping touches only the drawn position; yPos keeps its unclamped value for the
			// movement rules.
			if (yPos[index] < Background.bandTop + 8) {
				drawY = Background.bandTop + 8;
			}
			if (yPos[index] > Background.bandTop + 128 - 16) {
				drawY = Background.bandTop + 128 - 16;
			}
			enemy.setPosition(xPos[index], drawY);
			enemy.nextFrame();
		}
	}
}
