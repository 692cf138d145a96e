/*
 * Starts the MIDlet the way the phone's software does and checks the full-screen splash, a key
 * that brings the menu, and the looping music. All of this is one test, because the splash shows
 * only once per start.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.device.DeviceFactory;
import org.microemu.device.DeviceDisplay;

import com.briledex.game.MainMidlet;

/** Job 1: the host starts the MIDlet; the splash shows full screen, a key brings the menu, the music loops. */
public class StartTest {

	@Test
	public void splashFullScreenThenMenuOnAKeyWithTheMusicLooping() {
		start();
		// A width above zero shows the canvas has its size before its centre pixel is read.
		waitFor("the splash", () -> GameView.width > 0 && pixel(GameView.width / 2, GameView.height / 2) == 0xFF8000);
		DeviceDisplay display = DeviceFactory.getDevice().getDeviceDisplay();
		assertSame(GameView.getInstance(), MainMidlet.instance.getCurrent());
		assertEquals(display.getFullWidth(), GameView.width);
		assertEquals(display.getFullHeight(), GameView.height);
		assertEquals(0, GameView.screenState);

		long pressed = System.currentTimeMillis();
		press(UP);
		waitFor("the menu", () -> GameView.screenState == 1);
		assertTrue("the key, not the 1.5 s timer, brought the menu", System.currentTimeMillis() - pressed < 1000);

		Player music = (Player) get(GameView.music, "player");
		assertEquals(Player.STARTED, music.getState());
		// In JSR-135 a loop count of -1 means the player repeats without end.
		assertEquals(-1, get(music, "iLoopCount"));
	}
}
