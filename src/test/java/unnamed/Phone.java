package unnamed;

import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Starts the MIDlet in MicroEmulator as a phone's software does, and plays it with the phone's keys.
 * One MIDlet a JVM: the pom runs each test class in a JVM of its own.
 */
public final class Phone {
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
	public static final int NEW_GAME = 0, LOAD = 1, VIBRATION = 2, MUSIC = 3, WARP_WATER = 4, HI_SCORES = 5, INSTRUCTIONS = 6, EXIT = 7;
	public static final int WHITE = 0xFFFFFF;

	public static void start() {
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "com.briledex.game.MainMidlet" });
	}

	/** Starts the MIDlet and waits, with no key, until the title menu takes keys. */
	public static void startAtMenu() {
		start();
		waitForMenu();
	}

	public static void waitForMenu() {
		waitFor("the title menu to take keys", () -> GameView.screenState == 1 && menu() != null && (Boolean) get(menu(), "active"));
	}

	public static Menu menu() {
		return (Menu) get(GameView.getInstance(), "menu");
	}

	public static int selected() {
		return (Byte) get(menu(), "selected");
	}

	/** The title menu's label for an item. */
	public static String menuItem(int item) {
		return ((String[]) get(menu(), "menuItems"))[item];
	}

	public static void hold(int key) {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
	}

	public static void release(int key) {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
	}

	/** A key pressed as a hand does: the game reads the key states once an event, so presses don't run together. */
	public static void press(int key) {
		hold(key);
		sleep(50);
		release(key);
		sleep(50);
	}

	/** Walks the title menu up or down to the item and selects it. */
	public static void choose(final int item) {
		int selected = selected();
		for (; selected < item; selected++) press(DOWN);
		for (; selected > item; selected--) press(UP);
		waitFor("menu item " + item, () -> selected() == item);
		press(SELECT);
	}

	/** New Game from the title menu; returns once the game runs. */
	public static void newGame() {
		choose(NEW_GAME);
		waitFor("the game", () -> GameView.screenState == 2 && GameView.stage != null && GameScreen.distance > 0);
	}

	/** The left soft key in a game: the pause menu. */
	public static void pause() {
		press(LEFT_SOFT);
		waitFor("the pause menu", () -> GameView.stage.pauseMenu != null);
	}

	/** The text of the message the game shows. */
	public static String message() {
		return (String) get(GameView.stage.message, "text");
	}

	/** The middle row of a menu page's text line: HiScores and Instructions draw 14 px lines under the top band. */
	public static int pageLine(int line) {
		return Background.bandTop + 4 + line * 14 + 7;
	}

	public static Player hero() {
		return (Player) get(GameView.stage, "hero");
	}

	/** Holds select while the hero is below y and lets go while above, as a player hovers, until done. */
	public static void flyAt(int y, String what, BooleanSupplier done) {
		boolean[] held = { false };
		try {
			waitFor(what, () -> {
				if (done.getAsBoolean()) return true;
				boolean up = GameView.stage != null && hero().getY() > y;
				if (up != held[0]) {
					if (up) hold(SELECT); else release(SELECT);
					held[0] = up;
				}
				return false;
			});
		} finally {
			if (held[0]) release(SELECT);
		}
	}

	/** Polls with a generous time-out: the machines here are noisy. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
			sleep(5);
		}
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** A field's value, private or not; a Class stands for its static fields. */
	public static Object get(Object target, String name) {
		try {
			Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(target instanceof Class ? null : target);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** The colour of a pixel on the phone's screen. */
	public static int pixel(int x, int y) {
		J2SEMutableImage screen = (J2SEMutableImage) DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage();
		return ((BufferedImage) screen.getImage()).getRGB(x, y) & 0xFFFFFF;
	}

	/** Whether any pixel of the screen's row y has the colour. */
	public static boolean rowHas(int y, int rgb) {
		for (int x = 0; x < GameView.width; x++) {
			if (pixel(x, y) == rgb) return true;
		}
		return false;
	}
}
