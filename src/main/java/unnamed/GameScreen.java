/*
 * Runs one play session as a layer manager holding the hero, the hazard field and the item field
 * of the current level. Level, lives, score, energy and distance are static, so PauseMenu can save
 * them and the next level keeps them. Each frame updateAndRender either forwards input to an open
 * pause menu or moves the hero and both fields. It then turns collisions into energy, life and
 * score changes, advances distance by 2, and switches level or sets GameView.screenState to 1 when
 * play ends. Finally it paints the layers and the HUD, and a lost last life inserts the score into
 * the stored top-four table.
 */
package unnamed;

import com.briledex.game.MainMidlet;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;

public final class GameScreen extends LayerManager {
	
	private Player hero;
	private EnemyField hazards;
	private ItemField items;
	
	private Image iconImage;
	
	public static byte energy;
	public static byte level;
	
	public static int score;
	public static byte lives;
	public static int distance;
	
	private static int hazardHit;
	private static int itemHit;
	
	private static boolean canVibrate = true;
	
	private static boolean levelActive = true;
	
	public Message message = null;
	
	public PauseMenu pauseMenu;
	
	public GameScreen(byte levelIndex, byte livesValue, int scoreValue, byte energyValue, int startDistance){
		level = levelIndex;
		lives = livesValue;
		score = scoreValue;
		energy = energyValue;
		
		iconImage = GameUtil.getImage("icon");

		startLevel(startDistance);
	}
	
	
	/**
	 * Guarded on hero, so the call startLevel makes before any level exists does nothing, and so
	 * does a second call.
	 */
	public final void dispose(){
		if (hero != null){
			this.remove(hero);
			
			hazards.removeAll();
			items.clear();
			
			hero = null;
			hazards = null;
			items = null;
		}
	}
	
	
	private void startLevel(int startDistance){
		dispose();
		System.gc();
		
		distance = startDistance;
		
		// The item field appends its sprites in its constructor, before the hero is appended
		// below. In a LayerManager a lower index is drawn nearer the viewer, so items are drawn
		// over the hero.
		hero = new Player();
		
		hazards = new EnemyField(this, startDistance);
		items = new ItemField(this, startDistance);
		
		this.append(hero);
		message = new Message("level" + String.valueOf(GameScreen.level), GameView.width >> 1, GameView.height >> 1);
		levelActive = true;
	}
	
	
	public final void handleInput(){
		if (pauseMenu == null){
			if (GameView.leftPressed && pauseMenu == null){
				pauseMenu = new PauseMenu();
				return;
			}
			
			if (GameView.rightPressed && pauseMenu == null){
				GameView.screenState = 1;
				return;
			}
			
			// Any newly pressed key, or select, lifts the hero for this frame; with no input the
			// hero moves down each frame.
			if (GameView.justPressed > 0 || GameView.selectPressed)
				hero.moveUp();

			else hero.moveDown();
		}
		
		else pauseMenu.handleInput();
	}
	
	
	public final void updateAndRender(){
		if (!levelActive && message.finished && pauseMenu == null) return;
		
		// A finished menu is dropped at the start of the next frame, so play resumes one frame
		// after the menu closes.
		if (pauseMenu != null && pauseMenu.finished) pauseMenu = null;
		
		if (pauseMenu == null){
			handleInput();
			
			hero.update();
			hazards.update();
			items.update();
		}
		
		if (message != null && !message.finished)
			message.update();
		
		if (pauseMenu == null){
			if (lives > 0 && levelActive){
				// Hazard hits are ignored while the hero blinks after losing a life. Hit code 1
				// costs one energy point and code 2 empties energy at once.
				if (hero.blinkTimer == 0){
					hazardHit = hazards.checkCollision(hero);
					
					if (hazardHit == 1) energy -= 1;
					else if (hazardHit == 2) energy = 0;
				}
				
				// Items are collected even while the hero blinks.
				itemHit = items.collect(hero);
				
				if (itemHit == 1) score += 10;
				else if (itemHit == 2){
					energy += 10;
					// energy is at most 100 before this step, so adding 10 stays within a byte
					// before the clamp. For example, 95 becomes 105 and is cut back to 100.
					if (energy > 100) energy = 100;
				}
				
				// Losing a life refills energy to 100, and resetBlink starts the window in which
				// hazard checks are skipped.
				if (energy <= 0){
					energy = 100;
					lives -= 1;
					hero.resetBlink();
	
					if (lives <= 0){
						message = new Message("game over ", GameView.width >> 1, Background.bandTop + 120);
						
						ScoreStore store = new ScoreStore();
						store.loadScores();
						
						// The table is kept in descending order of score. The first entry scoring
						// lower than the new score is found, it and the entries below shift down
						// one, the fourth is dropped, and the new score is written there. For
						// example 50, 40, 30, 20 with a score of 35 gives i = 2 and then 50, 40,
						// 35, 30. A tie goes below the existing entry.
						for (int i = 0; i < 4; i++){
							if (store.scores[i].score < score){
								for (int j = 3; j > i; j--){
									store.scores[j].name = store.scores[j - 1].name;
									store.scores[j].score = store.scores[j - 1].score;
									store.scores[j].level = store.scores[j - 1].level;
								}
								
								Calendar cal = Calendar.getInstance(); 
					            cal.setTime(new Date());
					            int year = cal.get(Calendar.YEAR);
					            int month = cal.get(Calendar.MONTH) + 1;
					            int day = cal.get(Calendar.DAY_OF_MONTH);

								// The name field holds year, month and day appended as plain
								// digits, with no separators or padding.
								store.scores[i].name = String.valueOf(year) + String.valueOf(month) + String.valueOf(day);
								store.scores[i].score = score;
								store.scores[i].level = level;
								break;
							}
						}
						
						store.saveScores();
					}
					
					else message = new Message("life lost", GameView.width >> 1, GameView.height >> 1);
					
					// canVibrate is cleared after each life loss. It is set again only once energy
					// is positive and the blink has ended, so one loss vibrates at most once.
					// Exceptions from vibrate are ignored.
					try {
						if (GameView.vibrationOn && canVibrate){
							MainMidlet.instance.getCurrentDisplay().vibrate(500);
							GameUtil.scheduleVibration();
						}
					}
					
					catch (Exception ex){}
					canVibrate = false;
				}
				
				else if (hero.blinkTimer == 0) canVibrate = true;
			}
			
			// After the last life, the switch to screen state 1 waits until the game-over message
			// has finished.
			if (lives == 0 && message.finished)
				GameView.screenState = 1;
			
			// A level ends once distance passes 4096 plus the screen width. On a 176-pixel screen
			// that is 4272, reached after 2136 frames when starting from 0.
			if (distance > 4096 + GameView.width){
				if (levelActive){
					levelActive = false;
					
					if (level < 3)
						message = new Message("level done", GameView.width >> 1, Background.bandTop + 120);
					
					else message = new Message("the end", GameView.width >> 1, Background.bandTop + 120);
				}
				
				else if (message.finished){
					// Levels 1 and 2 restart at distance 0 on the next level; lives, score and
					// energy carry over through the static fields. After level 3, play ends.
					if (level < 3){
						level++;
						startLevel(0);
					}
					
					else GameView.screenState = 1;
				}
			}
			
			// Distance grows 2 per frame, the same rate at which ItemField moves each item left.
			distance += 2;
		}
		
		this.paint(GameView.graphics, 0, 0);
		
		// The HUD is clipped to a 128 by 32 strip centred at the top of the band, with the icon
		// followed by lives, score and energy.
		GameView.graphics.setClip((GameView.width >> 1) - 57, Background.bandTop + 6, 128, 32);
		GameView.graphics.drawImage(iconImage, (GameView.width >> 1) - 57, Background.bandTop + 6, 0);
		
		GameUtil.appendChars("x");
		GameUtil.appendInt(lives);
		GameUtil.drawBuffer((GameView.width >> 1) - 31, Background.bandTop + 7);
		
		GameUtil.appendLeadingZeros(score);
		GameUtil.appendInt(score);
		GameUtil.drawBuffer((GameView.width >> 1) + 39, Background.bandTop + 6);
		
		GameView.graphics.setColor(0);
		// The black frame is 35 px wide and the red fill is energy / 3 + 1 px wide. Energy 100
		// gives 34 px, which fits inside the frame, and energy 1 gives 1 px.
		GameView.graphics.fillRect((GameView.width >> 1) - 17, Background.bandTop + 12, 35, 4);
		
		GameView.graphics.setColor(0xCE1400);
		GameView.graphics.fillRect((GameView.width >> 1) - 16, Background.bandTop + 13, (energy / 3) + 1, 2);
		
		
		// A 14 px strip at band offset 133 holds the labels for the two soft keys: options on the
		// left, exit on the right.
		GameView.graphics.setClip(0, Background.bandTop + 133, GameView.width, 14);
		
		GameUtil.appendChars("options");
		GameUtil.drawBuffer(36, Background.bandTop + 133);
		
		GameUtil.appendChars("exit");
		GameUtil.drawBuffer(GameView.width - 22, Background.bandTop + 133);
		
		// The clip is restored to the band before the pause menu draws over the frame.
		Background.clipToBand();
		
		if (pauseMenu != null)
			pauseMenu.render();
	}
}
