/*
 * Overlays a three-entry menu on the paused game. handleInput moves between Resume, Save and
 * Upload Score, and on Save also between slot values 0 to 4. render draws the selected label and
 * blinks arrows for the moves still possible. Resume, a save to a chosen slot, and upload set
 * finished, which GameScreen checks to drop the menu. Saving writes the static GameScreen fields
 * into the chosen SaveStore slot and sets GameView.screenState to 2, while uploading first asks
 * MainMidlet for a username when none is stored.
 */
package unnamed;

import com.briledex.game.MainMidlet;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class PauseMenu {
	
	private Image upArrow,
				  downArrow,
				  leftArrow,
				  rightArrow;
	
	/**
	 * 0 means no slot is chosen and the label reads Save; values 1 to 4 map to SaveStore slots 0
	 * to 3.
	 */
	private int slot;
	private byte selected;
	private String options[] = new String[] { "Resume", "Save", "Upload Score" };
	
	private SaveStore saver;
	
	private int menuY;
	
	public  boolean finished;
	private int blinkTimer = 20;

	
	public PauseMenu(){	
		Image image = GameUtil.getImage("arrows");
		
		// The arrows sheet holds four 16x16 images side by side, in the order down, up, left,
		// right.
		downArrow = Image.createImage(image, 0, 0, 16, 16, 0);
		upArrow = Image.createImage(image, 16, 0, 16, 16, 0);
		leftArrow = Image.createImage(image, 32, 0, 16, 16, 0);
		rightArrow = Image.createImage(image, 48, 0, 16, 16, 0);
		
		slot = 0;
		selected = 0;
		options[1] = "Save";
		
		menuY = (GameView.height >> 1) + 64;
	}
	
	
	public final void render(){
		// Runs 19 down to 1, then loops over 18..1, with the reset to 18 happening when it reaches
		// 0. Arrows show only while it is below 10, which is 9 of every 18 frames.
		blinkTimer--;
		if (blinkTimer == 0) blinkTimer = 18;
		
		GameUtil.appendChars(options[selected]);
		GameUtil.drawBuffer(GameView.width >> 1, menuY - (upArrow.getHeight() << 1) - 8);
		
		if (blinkTimer < 10){
			if (selected > 0)
				GameView.graphics.drawImage(upArrow, (GameView.width >> 1) - (upArrow.getWidth() >> 1), menuY - upArrow.getHeight() * 3 - 12, 0);
			
			if (selected < options.length - 1)
				GameView.graphics.drawImage(downArrow, (GameView.width >> 1) - (downArrow.getWidth() >> 1), menuY - downArrow.getHeight() - 4, 0);
			
			
			// Side arrows are placed from the label width at 10 px per character. For Save (40
			// px), the right arrow sits at centre + 20 + 9.
			if (selected == 1 && slot < 4)
				GameView.graphics.drawImage(rightArrow, (GameView.width >> 1) + (options[selected].length() * 10 >> 1) + 9, menuY - (rightArrow.getHeight() << 1) - 8, 0);
			
			if (selected == 1 && slot > 0)
				GameView.graphics.drawImage(leftArrow, (GameView.width >> 1) - ((options[selected].length() * 10) >> 1) - 1 - leftArrow.getWidth(), menuY - (leftArrow.getHeight() << 1) - 8, 0);
		}
	}
	
	
	public final void handleInput(){
		// Each branch returns, so one frame does one action.
		if (selected > 0 && (GameView.justPressed & GameCanvas.UP_PRESSED) != 0){
			selected -= 1;
			return;
		}
		
		else if (selected < options.length - 1 && (GameView.justPressed & GameCanvas.DOWN_PRESSED) != 0){
			selected += 1;
			return;
		}
		
		else if (selected == 1 && (GameView.justPressed & GameCanvas.RIGHT_PRESSED) != 0 && slot < 4){
			slot += 1;
			options[1] = "Slot" + String.valueOf(slot);
			return;
		}

		else if (selected == 1 && (GameView.justPressed & GameCanvas.LEFT_PRESSED) != 0 && slot > 0){
			slot -= 1;
			
			if (slot == 0) options[1] = "Save";
			else options[1] = "Slot" + String.valueOf(slot);
			
			return;
		}
		
		else if ((GameView.justPressed & GameCanvas.FIRE_PRESSED) != 0 || GameView.selectPressed){
			switch (selected){
				case 0:
					finished = true;
					
                	break;
				
				case 1:
					// Save with slot 0 does nothing and leaves the menu open.
					if (slot > 0){
						saver = new SaveStore();
						saver.loadSlots();
						
						// Slot numbers start at 1 in the menu, while the slots array starts at 0.
						saver.slots[slot - 1].level = GameScreen.level;
						saver.slots[slot - 1].lives = GameScreen.lives;
						saver.slots[slot - 1].score = GameScreen.score;
						saver.slots[slot - 1].energy = GameScreen.energy;
						saver.slots[slot - 1].distance = GameScreen.distance;
						
						saver.saveSlots();
						saver = null;
						System.gc();
						
						GameView.screenState = 2;
						finished = true;
					}
					
					break;
					
				case 2:
					// username stays null until Send has been chosen in the form. In that case
					// askUsername only shows the form, and MainMidlet uploads once Send is chosen.
					if (MainMidlet.instance.username == null)
						MainMidlet.instance.askUsername();
					
					else GameUtil.uploadScore();
					
					finished = true;
                	break;
			}
		}
	}
}
