/*
 * A 32-pixel hero sprite fixed at x = 40 that moves only vertically within 64 pixels of the
 * screen's middle, speeding up while held in one direction, and blinks for 30 updates after
 * resetBlink.
 */
package unnamed;

import javax.microedition.lcdui.game.Sprite;

public final class Player
extends Sprite {

    private static final int[] frameSequence = new int[]{0, 0, 1, 1, 2, 2, 3, 3};
    private static final int[] blinkSequence = new int[]{2, 2, 4, 4};
    private static final int[] shootSequence = new int[]{0, 0, 1, 1, 2, 2, 5, 5};
    private static final int[] chargeSequence = new int[]{1, 7, 9, 7};
    private int speed = 1;
    private boolean wasMovingUp;
    public int blinkTimer;
    private int blinkDuration = 30;
    private int minY;
    private int maxY;
    /**
     * Vertical position in quarter pixels from minY; update divides it by 4, so speeds 1, 2, 3 add
     * 6 and move the sprite one pixel.
     */
    private int offset = 0;

    /**
     * GameView.init calls init once at start. Nothing in the game reads anything it could set, so it
     * does nothing.
     */
    public static void init() {
    }

    public Player() {
        super(GameUtil.getImage("hero"), 32, 32);
        this.setFrameSequence(Player.frameSequence);
        this.defineCollisionRectangle(0, 8, 32, 16);
        minY = (GameView.height >> 1) - 64;
        maxY = (GameView.height >> 1) + 64;
        resetBlink();
    }

    public final void update() {
        setPosition(40, minY + (offset >> 2));
        nextFrame();
        // Counts down once per update, showing the sprite only on even counts so it flickers, and
        // leaves it visible at 0.
        if (this.blinkTimer > 0) {
            --this.blinkTimer;
            this.setVisible(this.blinkTimer <= 0 || this.blinkTimer > 0 && this.blinkTimer % 2 == 0);
        }
    }

    /**
     * Speed grows by 1 on each repeated call in the same direction and drops back to 1 on a
     * reversal.
     */
    public final void moveUp() {
        if (!wasMovingUp) {
            speed = 1;
        }
        else {
            ++speed;
        }
        wasMovingUp = true;

        if (getY() > minY) {
            offset -= speed;
        }
    }

    public final void moveDown() {
        if (wasMovingUp) {
            speed = 1;
        }
        else {
            ++speed;
        }
        wasMovingUp = false;

        if (getY() + 32 < maxY) {
            offset += speed;
        }
    }

    public final void resetBlink() {
        blinkTimer = blinkDuration;
    }
}
