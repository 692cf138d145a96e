/*
 * Runs the title menu: update paints the hero, trees, title and current item each frame, and
 * handleInput reacts to the keys GameView latched for that frame. The item indexes in menuItems
 * are the cases handleInput switches on, and the labels of items 1 to 4 are rewritten as their
 * settings change. Input and item text stay off until a timer calls setActive one second after
 * construction. Picking New Game or a save slot moves GameView.screenState to 2; items 5 and 6
 * show high scores or instructions just by being selected. The toggles flip GameView flags, and
 * music starts or stops on the spot.
 */
package unnamed;

import com.briledex.game.MainMidlet;

import java.util.TimerTask;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class Menu
{
    private String[] menuItems = { "New Game", "Load", "Vibration On", "Music On", "WarpWater On", "HiScores", "Instructions", "Exit" };
    
    private Image downArrow;
    private Image upArrow;
    private Image leftArrow;
    private Image rightArrow;
    private Image treeLeft;
    private Image treeRight;
    private Image heroImage;
    /**
     * Index into menuItems, kept between 0 and menuItems.length - 1 by handleInput.
     */
    private byte selected;
    /**
     * 0 means no save chosen and shows "Load"; 1 to 4 name a SaveStore slot at index slot - 1.
     */
    private int slot;
    private boolean active;
    private int menuTop;
    private int menuBottom;
    private ScoreStore hiScores;
    private SaveStore saves;
    private int ticks = 20; // keeps arrows blinking
    
    public Menu()
    {
        Image arrows = GameUtil.getImage("arrows");
        
        // The arrow sheet holds four 16x16 icons side by side: down, up, left, right.
        this.downArrow = Image.createImage(arrows, 0, 0, 16, 16, 0);
        this.upArrow = Image.createImage(arrows, 16, 0, 16, 16, 0);
        this.leftArrow = Image.createImage(arrows, 32, 0, 16, 16, 0);
        this.rightArrow = Image.createImage(arrows, 48, 0, 16, 16, 0);
        
        this.heroImage = GameUtil.getImage("hero");
        
        final Image treeImage = GameUtil.getImage("tree");
        
        // The tree image is split into left and right halves of equal width.
        this.treeLeft = Image.createImage(treeImage, 0, 0, treeImage.getWidth() >> 1, treeImage.getHeight(), 0);
        this.treeRight = Image.createImage(treeImage, treeImage.getWidth() >> 1, 0, treeImage.getWidth() >> 1, treeImage.getHeight(), 0);
        
        this.slot = 0;
        this.selected = 0;
        this.active = false;
        // Resets the label in case an earlier menu changed it to a slot name.
        this.menuItems[1] = "Load";
        
        if (GameView.vibrationOn) this.menuItems[2] = "Vibration On"; else menuItems[2] = "Vibration Off";
        if (GameView.musicOn)  {this.menuItems[3] = "Music On"; GameView.music.playLooped(-1);} else this.menuItems[3] = "Music Off";
        if (GameView.warpWater) this.menuItems[4] = "WarpWater On"; else menuItems[4] = "WarpWater Off";
        
        // The menu occupies 128 rows centred on the screen.
        this.menuTop = (GameView.height >> 1) - 64;
        this.menuBottom = (GameView.height >> 1) + 64;
        
        this.hiScores = new ScoreStore();
        this.hiScores.loadScores();
        
        // Until this task runs, handleInput returns at once and update shows no item, so keys held
        // from the previous screen are ignored.
        TimerTask activateMenu = new TimerTask()
        {
            public final void run()
            {
                Menu.setActive(Menu.this, true);
                System.gc();
            }
        };
        Background.drawBands();
        GameUtil.timer.schedule(activateMenu, 1000);
    }
    
    public final void update()
    {
        // After its first pass from 20, ticks cycles 18 down to 1, and arrows are drawn while it
        // is below 10, i.e. in 9 of every 18 frames.
        --this.ticks;
        if (this.ticks == 0) this.ticks = 18;
        
        // The hero is hidden on the high-score and instruction pages, whose text uses the middle
        // of the screen.
        if (this.selected < 5 || this.selected == 7) GameView.graphics.drawImage(this.heroImage, (GameView.width >> 1) - (this.heroImage.getWidth() >> 1), (GameView.height >> 1) - (this.heroImage.getHeight() >> 1) - 20, 0);
        
        GameView.graphics.drawImage(this.treeRight, 0, Background.bandBottom - this.treeRight.getHeight(), 0); // left tree
        GameView.graphics.drawImage(this.treeLeft, GameView.width - this.treeLeft.getWidth(), Background.bandBottom - this.treeLeft.getHeight(), 0); // right tree
        
        if (this.selected != 5 && this.selected != 6) 
        {
            GameUtil.appendChars("Kekoa");
            GameUtil.drawBuffer(GameView.width >> 1, this.menuTop + 10);
        }
        
        if (this.active)
        {
            // Text is queued with appendChars, then drawBuffer draws it at the given point.
            GameUtil.appendChars(this.menuItems[this.selected]);
            GameUtil.drawBuffer(GameView.width >> 1, this.menuBottom - (this.upArrow.getHeight() << 1) - 8);
            
            if (this.ticks < 10)
            {
                // blink the arrows
                if (this.selected > 0)
                {
                    GameView.graphics.drawImage(this.upArrow, (GameView.width >> 1) - (this.upArrow.getWidth() >> 1), this.menuBottom - (this.upArrow.getHeight() * 3) - 12, 0);
                }
                if (this.selected < this.menuItems.length - 1)
                {
                    GameView.graphics.drawImage(this.downArrow, (GameView.width >> 1) - (this.downArrow.getWidth() >> 1), this.menuBottom - this.downArrow.getHeight() - 4, 0);
                }
                // The left and right arrows appear only on the Load item, and only in directions
                // where slot can still move within 0 to 4.
                if (this.selected == 1 && this.slot < 4)
                {
                    // The arrow is offset from the centre by half the label length at 10 pixels
                    // per character; for "Slot2" that is 25 plus 9 pixels.
                    GameView.graphics.drawImage(this.rightArrow, (GameView.width >> 1) + ((this.menuItems[this.selected].length() * 10) >> 1) + 9, this.menuBottom - (this.rightArrow.getHeight() << 1) - 8, 0);
                }
                if (this.selected == 1 && this.slot > 0)
                {
                    GameView.graphics.drawImage(this.leftArrow, (GameView.width >> 1) - ((this.menuItems[this.selected].length() * 10) >> 1) - 1 - this.leftArrow.getWidth(), this.menuBottom - (this.leftArrow.getHeight() << 1) - 8, 0);
                }
            }
            
            if (this.selected == 5)
            {
                // Four high-score rows, 14 pixels apart, start just below the top band.
                for (int i = 0; i < 4; ++i)
                {
                    GameUtil.appendInt(this.hiScores.scores[i].score);
                    GameUtil.appendChars(" ");
                    GameUtil.appendChars(this.hiScores.scores[i].name);
                    GameUtil.drawBuffer((GameView.width >> 1) - 4, Background.bandTop + 4 + (i * 14));
                }
            }
            
            if (this.selected == 6)
            {
                GameUtil.appendChars("Use key 5");
                GameUtil.drawBuffer(GameView.width >> 1, Background.bandTop + 4 + 0);
                
                GameUtil.appendChars("or Fire");
                GameUtil.drawBuffer(GameView.width >> 1, Background.bandTop + 4 + 14);
                
                GameUtil.appendChars("to get Kekoa");
                GameUtil.drawBuffer(GameView.width >> 1, Background.bandTop + 4 + 28);
                
                GameUtil.appendChars("out of");
                GameUtil.drawBuffer(GameView.width >> 1, Background.bandTop + 4 + 42);
                
                GameUtil.appendChars("trouble");
                GameUtil.drawBuffer(GameView.width >> 1, Background.bandTop + 4 + 56);
            }
        }
    }
    
    public final void handleInput()
    {
        if (!this.active) return;
        
        // Each branch returns, so one action happens per call and up wins over down.
        if (this.selected > 0 && (GameView.justPressed & GameCanvas.UP_PRESSED) != 0)
        {
            // Each branch returns, so only one key takes effect per call.
            --this.selected;
            return;
        }
        if (this.selected < this.menuItems.length - 1 && (GameView.justPressed & GameCanvas.DOWN_PRESSED) != 0)
        {
            ++this.selected;
            return;
        }
        if (this.selected == 1 && (GameView.justPressed & GameCanvas.RIGHT_PRESSED) != 0 && this.slot < 4)
        {
            ++this.slot;
            // For example, slot 3 gives the label "Slot3".
            this.menuItems[1] = ("Slot" + String.valueOf(this.slot));
            return;
        }
        if (this.selected == 1 && (GameView.justPressed & GameCanvas.LEFT_PRESSED) != 0 && this.slot > 0)
        {
            --this.slot;
            // Back at slot 0, the label returns to "Load", and Fire then does nothing on this
            // item.
            if (this.slot == 0) this.menuItems[1] = "Load";
            else this.menuItems[1] = ("Slot" + String.valueOf(this.slot));
            return;
        }
        
        // Items 5 and 6 have no case, so Fire or select does nothing there.
        if ((GameView.justPressed & GameCanvas.FIRE_PRESSED) != 0 || GameView.selectPressed)
        {
            switch(this.selected)
            {
                case 0: // newgame
                    // Only the state changes here; no GameScreen is built.
                    GameView.screenState = 2;
                    break;
                
                case 1: // load saved game
                    if (this.slot > 0)
                    {
                        this.saves = new SaveStore();
                        this.saves.loadSlots();
                        // The index is slot - 1, so Slot3 reads slots[2]; all five fields come
                        // from that one entry.
                        final byte level = this.saves.slots[this.slot - 1].level;
                        final byte lives = this.saves.slots[this.slot - 1].lives;
                        final int score = this.saves.slots[this.slot - 1].score;
                        final byte energy = this.saves.slots[this.slot - 1].energy;
                        final int distance = this.saves.slots[this.slot - 1].distance;
                        // The store is dropped once its values are copied, leaving the new
                        // GameScreen to hold them.
                        this.saves = null;
                        GameView.stage = new GameScreen(level, lives, score, energy, distance);
                        GameView.screenState = 2;
                    }
                    break;
                case 2: // vibration
                    GameView.vibrationOn = !GameView.vibrationOn;
                    if (GameView.vibrationOn) this.menuItems[2] = "Vibration On";
                    else this.menuItems[2] = "Vibration Off";
                    break;
                case 3: // music
                    GameView.musicOn = !GameView.musicOn;
                    // Turning music on starts the looped track at once; turning it off stops it.
                    if (GameView.musicOn) {this.menuItems[3] = "Music On"; GameView.music.playLooped(-1);} else {menuItems[3] = "Music Off"; GameView.music.stop();}
                    break;
                case 4: // warpwater
                    GameView.warpWater = !GameView.warpWater;
                    if (GameView.warpWater) this.menuItems[4] = "WarpWater On"; else menuItems[4] = "WarpWater Off";
                    break;
                case 7: // exit
                    MainMidlet.instance.endApp();
                    break;
            }
        }
    }
    
    /**
     * Static, so the anonymous TimerTask can set the private flag; it returns the value passed in.
     */
    public static boolean setActive(Menu menu, boolean active)
    {
        menu.active = active;
        return active;
    }
}
