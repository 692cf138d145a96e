/*
 * Saves a running game from the pause menu into the second slot, reads the slots back from the
 * record store, then loads that slot from the title menu. The second test depends on the first: it
 * compares against the values kept in saved and quits from the game the first test left running.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 5 and 6: the pause menu saves the game in a slot, and the title menu's Load resumes it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveLoadTest {
	private static int[] saved;

	@BeforeClass
	public static void startUp() {
		startAtMenu();
	}

	private static int[] game() {
		// The order is level, lives, score, energy, distance, and slot() uses the same order.
		return new int[] { GameScreen.level, GameScreen.lives, GameScreen.score, GameScreen.energy, GameScreen.distance };
	}

	private static int[] slot(SaveStore store, int index) {
		SaveStore.Slot slot = store.slots[index];
		return new int[] { slot.level, slot.lives, slot.score, slot.energy, slot.distance };
	}

	@Test
	public void job05_pauseMenuSavesLevelLivesScoreEnergyAndDistanceInTheChosenSlot() {
		newGame();
		flyAt(Background.bandTop + 40, "a coin", () -> GameScreen.score > 0);
		pause();
		saved = game();
		// DOWN reaches the slot item; the RIGHTs and the LEFT move the slot both ways, and the
		// wait below checks that the option ends on Slot2.
		press(DOWN);
		press(RIGHT);
		press(RIGHT);
		press(RIGHT);
		press(LEFT);
		waitFor("Slot2", () -> "Slot2".equals(((String[]) get(GameView.stage.pauseMenu, "options"))[1]));
		assertArrayEquals("paused, the game stands still", saved, game());
		press(SELECT);
		// Waiting for the distance to pass the saved one proves that the save resumed the game.
		waitFor("the game to go on", () -> GameView.stage.pauseMenu == null && GameScreen.distance > saved[4]);

		SaveStore store = new SaveStore();
		store.loadSlots();
		assertArrayEquals(saved, slot(store, 1));
		// Untouched slots keep a new game's values: level 1, three lives, score 0, full energy,
		// distance 0.
		int[] empty = { 1, 3, 0, 100, 0 };
		assertArrayEquals(empty, slot(store, 0));
		assertArrayEquals(empty, slot(store, 2));
		assertArrayEquals(empty, slot(store, 3));
	}

	@Test
	public void job06_loadResumesTheSavedGame() {
		press(RIGHT_SOFT);
		waitForMenu();
		choose(LOAD);
		// Two RIGHTs on the Load item must bring its label to Slot2.
		press(RIGHT);
		press(RIGHT);
		waitFor("Slot2", () -> "Slot2".equals(menuItem(LOAD)));
		press(SELECT);
		waitFor("the loaded game", () -> GameView.screenState == 2 && GameView.stage != null);
		int[] loaded = game();
		// The game runs a few frames before it is read, so only the distance may have moved on, by
		// less than 100. It is then set to the saved value so the whole array can be compared.
		assertTrue(loaded[4] >= saved[4] && loaded[4] < saved[4] + 100);
		loaded[4] = saved[4];
		assertArrayEquals(saved, loaded);
	}
}
