/*
 * Drives the title menu with the emulator's keys, checking the item order, the end of the list,
 * the blinking arrow, the Instructions page and Exit. The MIDlet is started without waiting for
 * the menu, because the first test presses a key during the menu's first second. Tests run in name
 * order, and each one leaves the menu where the next one begins.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import com.briledex.game.MainMidlet;

/** Jobs 2, 12 and 13: the title menu, its Instructions page and its Exit. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

	@BeforeClass
	public static void startUp() {
		start();
	}

	private static String label() {
		return menuItem(selected());
	}

	@Test
	public void job02_upDownWalkTheItemsWithBlinkingArrowsKeysWaitASecond() {
		waitFor("the menu", () -> GameView.screenState == 1 && menu() != null);
		// The menu exists but does not take keys yet, so this DOWN must leave item 0 selected.
		press(DOWN);
		waitForMenu();
		assertEquals("a key in the first second does nothing", 0, selected());

		String[] walked = new String[8];
		walked[0] = label();
		for (int i = 1; i < 8; i++) {
			press(DOWN);
			final int item = i;
			waitFor("item " + i, () -> selected() == item);
			walked[i] = label();
		}
		assertArrayEquals(new String[] { "New Game", "Load", "Vibration On", "Music On", "WarpWater Off", "HiScores", "Instructions", "Exit" }, walked);
		// DOWN at the last item keeps it at 7, so the single UP lands on 6.
		press(DOWN);
		press(UP);
		waitFor("down at Exit stays, up goes back", () -> selected() == 6);

		// The down arrow sits under the label: it blinks.
		int x = GameView.width / 2, y = GameView.height / 2 + 64 - 12;
		// Waiting for the colour and then for its absence proves the arrow blinks rather than
		// staying drawn.
		waitFor("the arrow shown", () -> pixel(x, y) == 0xFFFF00);
		waitFor("the arrow hidden", () -> pixel(x, y) != 0xFFFF00);
	}

	@Test
	public void job12_instructionsPageShowsFiveLinesOfText() {
		choose(WARP_WATER);
		int[] lines = new int[5];
		for (int i = 0; i < 5; i++) lines[i] = pageLine(i);
		waitFor("the WarpWater item", () -> label().startsWith("WarpWater"));
		// Lets a frame draw before the baseline check.
		sleep(100);
		assertFalse(rowHas(lines[0], WHITE) || rowHas(lines[2], WHITE) || rowHas(lines[4], WHITE));

		choose(INSTRUCTIONS);
		waitFor("the text's five lines", () -> rowHas(lines[0], WHITE) && rowHas(lines[1], WHITE)
				&& rowHas(lines[2], WHITE) && rowHas(lines[3], WHITE) && rowHas(lines[4], WHITE));
	}

	@Test
	public void job13_exitEndsTheMidlet() {
		MainMidlet game = MainMidlet.instance;
		// Exit must replace the running MIDlet in the emulator's bridge, which is checked by
		// identity.
		assertTrue(MIDletBridge.getCurrentMIDlet() == game);
		choose(EXIT);
		waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != game);
	}
}
