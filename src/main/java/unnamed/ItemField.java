/*
 * Scrolls the collectible items of the current level. Each level table lists items as triples of
 * column, row and kind, and item positions are kept in arrays indexed by item. A NodePool of 15
 * sprites is shared among all items. Each frame, update gives an item a sprite once it nears the
 * right edge, returns sprites that have scrolled off, bobs each item and moves it 2 px left, then
 * places each active sprite at its item's clamped position. collect tests active sprites against
 * the player, returning 1 for kinds other than 7 and 2 for kind 7, and starts a floating text from
 * a rotating set of 15 messages.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

public final class ItemField {
	
	private LayerManager layers;
	
	
	// Item constants.
	
	private static int tileWidth = 16, 
					   tileHeight = 16;
	
	/**
	 * Frame chosen per kind in update: kind 1 uses coinFrame, kind 2 uses gemFrame and kind 7 uses
	 * powerupFrame.
	 */
	private static byte coinFrame = 1, 
						gemFrame = 2,
						powerupFrame = 0;
	
	
	// Per-item arrays.
	
	private int itemCount;
	/**
	 * One tile past the right screen edge; an item gets its sprite once its x reaches this value.
	 */
	private int spawnX;
	/**
	 * collect skips any item whose x lies outside 40..72 before the pixel collision test, so only
	 * items in that band can be picked up.
	 */
	private int minX, maxX;
	
	/**
	 * Each triple is tile column, tile row (0 to 7) and kind (1, 2 or 7). For example 5, 3, 1
	 * places a kind-1 item 80 px right of the screen edge at distance 0 and 56 px below bandTop.
	 */
	private static final int[] levelOneData = { 5, 3, 1, 9, 3, 2, 22, 5, 1, 26, 4, 2, 30, 3, 7, 40, 3, 2, 48, 3, 1, 64, 2, 2, 67, 4, 1, 80, 0, 1, 80, 6, 2, 84, 0, 2, 84, 6, 1, 92, 0, 1, 98, 6, 2, 103, 4, 7, 128, 1, 1, 136, 5, 2, 158, 4, 1, 170, 2, 2, 200, 4, 1, 201, 5, 2, 205, 5, 2, 206, 6, 1, 214, 4, 7 };
	private static final int[] levelTwoData = { 16, 2, 2, 16, 4, 2, 24, 2, 1, 30, 2, 1, 58, 3, 7, 58, 5, 7, 74, 2, 1, 74, 3, 1, 77, 2, 1, 77, 3, 1, 86, 0, 2, 86, 7, 2, 104, 0, 7, 116, 0, 1, 116, 1, 2, 116, 2, 1, 116, 5, 1, 116, 6, 2, 116, 7, 1, 174, 0, 1, 174, 1, 2, 174, 2, 1, 174, 5, 1, 174, 6, 2, 174, 7, 1, 222, 3, 7, 236, 0, 1 };
	private static final int[] levelThreeData = { 8, 0, 1, 8, 7, 1, 18, 0, 2, 18, 7, 2, 34, 2, 7, 80, 3, 7, 82, 6, 2, 84, 0, 7, 86, 7, 2, 137, 3, 7, 154, 2, 1, 155, 2, 2, 162, 3, 7, 190, 3, 7, 192, 6, 2, 194, 0, 7, 196, 7, 2, 214, 0, 1, 216, 6, 2, 234, 2, 2, 236, 4, 1 };

	/**
	 * A level outside 1..3 leaves this empty, so itemCount is 0 and update only moves the floating
	 * texts.
	 */
	private int[] layout = new int[0];
	
	public NodePool nodes;
	private CircularList texts;
	
	private int[] itemX, itemY;
	private boolean[] spawned, movingDown;
	/**
	 * Frames left in the current half of each item's bob; when it reaches 0 the direction flips.
	 */
	private int[] bobTimer;
	
	// Index helpers when looping arrays in-place.

	private int index;
	
	
	private Image itemsImage;
	private int drawY;
	
	
	public ItemField(LayerManager layerManager, int startDistance){	
		layers = layerManager;
		
		itemsImage = GameUtil.getImage("items");

		spawnX = GameView.width + tileWidth;
		minX = 40;
		maxX = 72;
		
		switch (GameScreen.level){
			case 1:
				layout = levelOneData;
				break;
			
			case 2:
				layout = levelTwoData;
				break;
			
			case 3:
				layout = levelThreeData;
				break;
		}
		
		itemCount = layout.length / 3;
		
		// The 15 sprites are built once, parked at x = -tileWidth and appended to the layer
		// manager here. They are later reused through the pool and never appended again.
		AnimatedSprite visuals[] = new AnimatedSprite[15];
		Message messages[] = new Message[15];
		
		for (index = 0; index < 15; index++){
			visuals[index] = new AnimatedSprite(itemsImage, tileWidth, tileHeight);
			visuals[index].defineCollisionRectangle(0, 0, tileWidth, tileHeight);
			
			messages[index] = new Message("", 0, 0);
			
			visuals[index].setPosition(-tileWidth, 0);
			layers.append(visuals[index]);
		}

		nodes = new NodePool(visuals);
		texts = new CircularList(messages);

		itemX = new int[itemCount];
		itemY = new int[itemCount];		
		spawned = new boolean[itemCount];
		movingDown = new boolean[itemCount];
		bobTimer = new int[itemCount];
		
		for (index = 0; index < itemCount; index++){
			// x is the item's column offset from the right screen edge minus the distance already
			// travelled, so a resumed game places items where they would be at that point. For
			// example, column 9 with startDistance 100 on a 176 px screen gives -100 + 176 + 144 =
			// 220.
			itemX[index] = -startDistance + GameView.width + (layout[index * 3] * tileWidth);
			itemY[index] = Background.bandTop + 8 + (layout[index * 3 + 1] * tileHeight);
			
			// Rows 5 to 7 (offset over 64) start with movingDown set. The flag flips on the first
			// update because bobTimer starts at 0, so these rows begin in the opposite phase to
			// rows 0 to 4.
			if (itemY[index] > (Background.bandTop + 8) + 64)
				movingDown[index] = true;
		}
	}

	
	/**
	 * Walks only the pool's active list, so sprites in the free queue stay in the layer manager.
	 */
	public final void clear(){
		for (AnimatedSprite node = nodes.active; node != null; node = node.next)
		    layers.remove(node);
	}
	
	/**
	 * Returns at the first hit, so at most one item is collected per call. A collected item jumps
	 * to x = -tileWidth. update then moves it once more to -18, and the next update returns its
	 * sprite to the pool and skips the item for good.
	 */
	public final int collect(Sprite player){
		for (AnimatedSprite node = nodes.active; node != null; node = node.next){
			// entry holds the item index set in update.
			if (itemX[node.entry] < minX || itemX[node.entry] > maxX) continue;
			
			if (node.collidesWith(player, true)){
				// Kind 7 shows powerup and returns 2, which GameScreen turns into energy; any
				// other kind shows 10 and returns 1, which becomes score.
				if (layout[node.entry * 3 + 2] != 7){					
					Message text = texts.rotate();
					text.reset("10", itemX[node.entry], itemY[node.entry]);

					itemX[node.entry] = -tileWidth;
					return 1;
				}
				
				else{					
					Message text = texts.rotate();
					text.reset("powerup", itemX[node.entry], itemY[node.entry]);

					itemX[node.entry] = -tileWidth;
					return 2;
				}
			}
		}
		
		return 0;
	}
	
	public final void update(){
		for (AnimatedSprite node = nodes.active; node != null; node = node.next){
			if (node.getX() < -tileWidth)
				nodes.release(node);
		}
		
		for (index = 0; index < itemCount; index++){
			// Items past the left edge are skipped, so they stop moving and are never spawned
			// again.
			if (itemX[index] < -tileWidth) continue;
			
			// spawned is set when a sprite is assigned, so each item gets a sprite only once.
			if (itemX[index] <= spawnX && !spawned[index]){				
				// If all 15 sprites are active, the pool hands out an active one again. Setting
				// entry below then moves that sprite to this item.
				AnimatedSprite sprite = nodes.acquire();
				
				switch (layout[index * 3 + 2]){
					case 1:
						sprite.setFrames(coinFrame);
						break;
					
					case 2:
						sprite.setFrames(gemFrame);
						break;
					
					case 7:
						sprite.setFrames(powerupFrame);
						break;
				}
	
				sprite.entry = index;
				spawned[index] = true;
			}
			
			// After each flip there are 16 frames. Timer values 15..9 move 2 px (14 px), values
			// 8..3 move 1 px (6 px) and 2..0 hold still, so an item travels 20 px each way. Since
			// bobTimer starts at 0, the first update already flips the direction.
			if (bobTimer[index] == 0){
				bobTimer[index] = 16;
				movingDown[index] = !movingDown[index];
			}
			
			bobTimer[index] -= 1;
			
			if (movingDown[index] && bobTimer[index] > 8) itemY[index] += 2;
			else if (movingDown[index] && bobTimer[index] > 2) itemY[index] += 1;
			
			else if (bobTimer[index] > 8) itemY[index] -= 2;
			else if (bobTimer[index] > 2) itemY[index] -= 1;
			
			itemX[index] -= 2;
		}
		
		for (AnimatedSprite node = nodes.active; node != null; node = node.next){
			index = node.entry;
			
			drawY = itemY[index];
			
			// Only the drawn y is clamped to bandTop+8..bandTop+112; itemY keeps bobbing freely. A
			// row-7 item (offset 120) is drawn at 112 until it rises past that point.
			if (itemY[index] < Background.bandTop + 8)
				drawY = Background.bandTop + 8;
			
			if (itemY[index] > Background.bandTop + 128 - 16)
				drawY = Background.bandTop + 128 - 16;
			
			node.setPosition(itemX[index], drawY);
		}
		
		// Floating texts update every frame whether or not their item still exists.
		for (Message text = texts.first; text != null; text = text.next)
			text.update();
	}
}
