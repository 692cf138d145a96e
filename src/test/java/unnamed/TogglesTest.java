package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Vector;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

/** Jobs 9, 10 and 11: the title menu's Vibration, Music and WarpWater toggles and what they change. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TogglesTest {
	/** The phone's vibrations: MicroEmulator's device has no vibrator, so a wrapper around it notes each call. */
	private static final List<Integer> vibrations = new Vector<Integer>();

	@BeforeClass
	public static void startUp() {
		startAtMenu();
		Device device = DeviceFactory.getDevice();
		DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(), new Class<?>[] { Device.class }, (proxy, method, args) -> {
			if (method.getName().equals("vibrate")) vibrations.add((Integer) args[0]);
			return method.invoke(device, args);
		}));
	}

	private static void toggle(int item, String label) {
		choose(item);
		waitFor(label, () -> label.equals(menuItem(item)));
	}

	/** Plays until the hero, left with little energy, loses a life, and goes back to the menu. */
	private static void loseALife() {
		newGame();
		GameScreen.energy = 1;
		waitFor("a life lost", () -> GameScreen.lives == 2);
		press(RIGHT_SOFT);
		waitForMenu();
	}

	@Test
	public void job09_vibrationOnALostLifeVibratesOffItDoesNot() {
		loseALife();
		waitFor("half a second's vibration", () -> vibrations.size() > 0);
		assertEquals(Integer.valueOf(500), vibrations.get(0));
		waitFor("the vibration to end", () -> vibrations.contains(0));

		toggle(VIBRATION, "Vibration Off");
		vibrations.clear();
		loseALife();
		assertFalse(vibrations.contains(500));
	}

	@Test
	public void job10_musicOffStopsTheLoopOnStartsItAgain() {
		Player music = (Player) get(GameView.music, "player");
		assertEquals(Player.STARTED, music.getState());
		toggle(MUSIC, "Music Off");
		waitFor("the music to stop", () -> music.getState() == Player.PREFETCHED);
		toggle(MUSIC, "Music On");
		waitFor("the music to play", () -> music.getState() == Player.STARTED);
	}

	/** Watches the strip behind the game for 25 frames: whether it stood at even, and at odd, offsets. */
	private static boolean[] scrollSteps() {
		newGame();
		boolean[] seen = new boolean[2];
		int start = GameScreen.distance;
		int last = (Integer) get(Background.class, "scrollX");
		while (GameScreen.distance < start + 50) {
			int now = (Integer) get(Background.class, "scrollX");
			if (now != last) seen[Math.abs(now) % 2] = true;
			last = now;
			sleep(2);
		}
		press(RIGHT_SOFT);
		waitForMenu();
		return seen;
	}

	@Test
	public void job11_warpWaterScrollsTheStripTwoPixelsAFrameInsteadOfOne() {
		assertTrue("off, one a frame", scrollSteps()[1]);
		toggle(WARP_WATER, "WarpWater On");
		boolean[] seen = scrollSteps();
		assertTrue(seen[0]);
		assertFalse("on, two a frame", seen[1]);
	}
}
