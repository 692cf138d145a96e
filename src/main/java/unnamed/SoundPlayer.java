/*
 * Wraps one Mobile Media API Player for a MIDI or WAV resource. load builds and prefetches the
 * player, then sets its volume. playLooped and stop act on that player only while available is
 * true. Any load failure clears available, which makes both of those methods return at once.
 * Calling load again first releases the old player.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer
{
    private Player player;
    private VolumeControl volumeControl;
    public boolean available = true;
    
    public final void load(String resource, byte fileType, int volume)
    {
        // Closes any earlier player before replacing it.
        if (this.player != null) this.release();
        
        try
        {
            // 0 selects MIDI and 1 WAV; any other value leaves player null, so realize throws and
            // the catch below marks the sound unavailable.
            switch (fileType)
            {   
                case 0:
                    this.player = Manager.createPlayer(getClass().getResourceAsStream(resource), "audio/midi");
                    break;
                case 1:
                    this.player = Manager.createPlayer(getClass().getResourceAsStream(resource), "audio/x-wav");
                    break;
            }
            
            this.player.realize();
            // Prefetch gets the player's resources up front, so a later start has less to do.
            this.player.prefetch();
            this.volumeControl = (VolumeControl) this.player.getControl("VolumeControl");
            // VolumeControl takes levels from 0 to 100.
            this.volumeControl.setLevel(volume);
        }
        catch (Exception exc)
        {
            System.out.println(exc);
            this.available = false;
        }
    }
    
    public final boolean isPrefetched()
    {
        try
        {
            // If player is null, the call throws and the catch reports true.
            if (this.player.getState() == Player.PREFETCHED) return true;
            return false;
        }
        catch (Exception exc)
        {
            return true;
        }
    }
    
    public final void playLooped(int numberOfLoops)
    {
        // A player that is already running is left alone, so repeated calls do not restart it; -1
        // loops without end.
        if (!available || this.player == null || this.player.getState() == Player.STARTED) return;
        try
        {
            this.player.setLoopCount(numberOfLoops);
            this.player.start();
        }
        catch (Exception exc)
        {
            System.out.println(exc);
        }
    }
    
    public final void stop()
    {
        if (!available|| this.player == null) return;
        if (this.player.getState() == Player.STARTED)
        {
            try
            {
                this.player.stop();
            }
            catch (Exception exc)
            {
                System.out.println(exc);
            }
        }
    }
    
    private void release()
    {
        if (this.player == null) return;
        // Waits until the player has left STARTED before closing it.
        this.stop();
        while (this.player.getState() == Player.STARTED);
        this.player.close();
        this.player = null;
    }
}
