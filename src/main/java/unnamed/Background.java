/*
 * Draws the play-field backdrop between two white horizontal bands centred on the screen. A strip
 * of repeated tiles is painted into an offscreen buffer as wide as the screen and 128 pixels tall.
 * While screenState is 2 and no pause menu is open, that buffer scrolls left one tile width at a
 * time, then it is copied under a clip set just below the top band. In state 0, draw repaints only
 * the bands on black. The band positions and the clip height are static, so Menu and other screens
 * use them for layout.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Background
{
    private static int scrollX;
    /**
     * Loaded at field initialisation, so the constructor can read its size before building the
     * buffer.
     */
    private Image backImage = GameUtil.getImage("back");
    private static int tileCount;
    private static int tileWidth;
    private static int tileHeight;
    public static int clipHeight;
    
    public static int bandTop;
    public static int bandBottom;
    
    private Image buffer;
    private Graphics bufferGraphics;
    
    public Background()
    {
        Background.tileWidth = this.backImage.getWidth();
        Background.tileHeight = this.backImage.getHeight();
        this.createBuffer();
        // One extra tile covers the gap left by scrolling; for a 176-pixel width and 32-pixel
        // tiles this gives 6, and the loop in draw paints 7 tiles.
        Background.tileCount = GameView.width / Background.tileWidth + 1;
        GameView.graphics.setColor(0);
        GameView.graphics.fillRect(0, 0, GameView.width, GameView.height);
        Background.clipHeight = 128;
        Background.drawBands();
    }
    
    public final void createBuffer()
    {
        // The bands sit 67 pixels above and below the centre; for height 208 that is rows 37 and
        // 171, so the 128-row strip at bandTop + 4 fills rows 41 to 168.
        Background.bandTop = (GameView.height >> 1) - (112 - 45);
        Background.bandBottom = (GameView.height >> 1) + (112 - 45);
        Background.tileCount = GameView.width / Background.tileWidth + 1;
        // The height 128 matches clipHeight, so the copied strip exactly fills the clip.
        this.buffer = Image.createImage(GameView.width, 128);
        this.bufferGraphics = this.buffer.getGraphics();
        this.bufferGraphics.setClip(0, 0, GameView.width, 128);
        Background.drawBands();
    }
    
    public static void drawBands()
    {
        GameView.graphics.setClip(0, 0, GameView.width, GameView.height);
        GameView.graphics.setColor(0);
        // Clears the whole screen to black first, so bands left from an earlier size or position
        // are erased.
        GameView.graphics.fillRect(0, 0, GameView.width, GameView.height); // overdraw old bands
        GameView.graphics.setColor(0xFFFFFF);
        GameView.graphics.fillRect(0, Background.bandTop, GameView.width, 2); // top band
        GameView.graphics.fillRect(0, Background.bandBottom, GameView.width, 2); // bottom band
    }
    
    public final void draw()
    {
        Background.clipToBand();
        
        if (GameView.screenState > 0)
        {
            for (int tile = 0; tile <= Background.tileCount; ++tile)
            {
                // Anchor 0 places each tile by its top-left corner, stepping one tile width from
                // the current scroll offset.
                this.bufferGraphics.drawImage(this.backImage, Background.scrollX + tile * Background.tileWidth, 0, 0);
            }
            if (GameView.screenState == 2)
            {
                if (GameView.stage != null)
                {
                    if (GameView.stage.pauseMenu == null)
                    {
                        if (GameView.warpWater) Background.scrollX -= 2;
                        else --Background.scrollX; // 1
                        // Once the strip has moved a whole tile, it looks the same as at offset 0,
                        // so the scroll can restart there.
                        if (Background.scrollX == -Background.tileWidth) Background.scrollX = 0;
                    }
                }
            }
            else Background.scrollX = 0;
            GameView.graphics.drawImage(this.buffer, 0, Background.bandTop + 4, 0); // buffered
        }
        else Background.drawBands();
    }
    
    public static void clipToBand()
    {
        GameView.graphics.setClip(0, Background.bandTop + 4, GameView.width, Background.clipHeight);
    }
}
