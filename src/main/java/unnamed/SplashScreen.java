/*
 * Shows a centred logo while GameView.screenState is 0 and moves the state to 1 either when a
 * timer fires after 1.5 seconds or when any key press reaches advanceIfReady. Both paths only
 * write the state; the timer checks for state 0 first.
 */
package unnamed;

import java.util.TimerTask;

import javax.microedition.lcdui.Image;

public final class SplashScreen
{
    private Image logo;
    
    public SplashScreen()
    {
        try
        {
            this.logo = GameUtil.getImage("bsilogo");
        }
        catch (Exception e)
        {
            // image load failure
        }
        
        TimerTask advance = new TimerTask()
        {
            public final void run()
            {
                if (GameView.screenState == 0) GameView.screenState = 1;
            }
        };
        
        // Sets state 1 after 1500 ms unless a key has already advanced it.
        GameUtil.timer.schedule(advance, 1500);
        System.gc();
    }
    
    public final void paint()
    {
        // Centres the logo by subtracting half its size from the screen centre.
        GameView.graphics.drawImage(this.logo, (GameView.width >> 1) - (this.logo.getWidth() >> 1), (GameView.height >> 1) - (this.logo.getHeight() >> 1), 0);
    }
    
    public static void advanceIfReady()
    {
        // Any latched key bit or the select flag skips the rest of the wait.
        if (GameView.justPressed > 0 || GameView.selectPressed) GameView.screenState = 1;
    }
}
