/*
 * Loops a Sprite over two consecutive frames: setFrames picks the pair and shows the first one,
 * and each nextFrame call alternates between them.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A Sprite with previous/next links and an entry index. It cycles a two-frame range.
 */
public final class AnimatedSprite extends Sprite
{
    public AnimatedSprite previous;
    public AnimatedSprite next;
    public int entry;
    private byte firstFrame;
    private byte lastFrame;
    private byte currentFrame;
    
    public AnimatedSprite(Image image, int frameWidth, int frameHeight)
    {
        super(image, frameWidth, frameHeight);
    }
    
    /**
     * For first 3 the range is frames 3 to 4, so the frame sequence must hold index 4 or
     * Sprite.setFrame throws.
     */
    public final void setFrames (byte first)
    {
        this.firstFrame = first;
        this.lastFrame = this.firstFrame;
        ++this.lastFrame;
        this.currentFrame = this.firstFrame;
        super.setFrame(this.currentFrame);
    }
    
    public final void nextFrame()
    {
        ++this.currentFrame;
        // In that example, stepping past 4 wraps back to 3.
        if (this.currentFrame > this.lastFrame)
        {
            this.currentFrame = this.firstFrame;
        }
        super.setFrame(this.currentFrame);
    }
}
