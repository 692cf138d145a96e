/*
 * Checks that game over writes the score into the four-entry high-score table, and that the table
 * keeps its order and drops its lowest entry. Both tests run in one JVM, in name order, against
 * the same in-memory record store, so the second test overwrites the first test's table with its
 * own four entries before it plays.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Phone.*;

import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Job 7: game over puts the score in the four-entry table, which the HiScores page lists. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HiScoreTest {

	@BeforeClass
	public static void startUp() {
		startAtMenu();
	}

	private static String today() {
		Calendar now = Calendar.getInstance();
		// Month and day are not zero-padded, so the fifth day of the third month ends in "35", not
		// "0305".
		return "" + now.get(Calendar.YEAR) + (now.get(Calendar.MONTH) + 1) + now.get(Calendar.DAY_OF_MONTH);
	}

	/** Lets the hero sink on its last life with little energy left, until the menu comes back. */
	private static void gameOver() {
		// With one life and one point of energy, the next touch ends the game, and the game then
		// returns to the title menu.
		GameScreen.lives = 1;
		GameScreen.energy = 1;
		waitFor("game over", () -> GameScreen.lives == 0 && "game over ".equals(message()));
		waitForMenu();
	}

	private static String entry(ScoreStore store, int i) {
		return store.scores[i].score + " " + store.scores[i].name + " " + store.scores[i].level;
	}

	@Test
	public void job07_gameOverEntersTheScoreAndTheHiScoresPageListsFourEntries() {
		newGame();
		flyAt(Background.bandTop + 40, "a coin", () -> GameScreen.score > 0);
		gameOver();
		// The menu keeps the table in a private field, so it is read through reflection.
		ScoreStore table = (ScoreStore) get(menu(), "hiScores");
		assertEquals("10 " + today() + " 1", entry(table, 0));
		// The second entry still holds the default: score 0, name "empty", level 0.
		assertEquals("0 empty 0", entry(table, 1));

		choose(HI_SCORES);
		for (int i = 0; i < 4; i++) {
			int row = pageLine(i);
			waitFor("entry " + i + " on the page", () -> rowHas(row, WHITE));
		}
	}

	@Test
	public void tableKeepsTheHighestFirstATieBelowTheOlderAndDropsTheLowest() {
		ScoreStore store = new ScoreStore();
		String[] names = { "a", "b", "c", "d" };
		int[] scores = { 500, 300, 100, 50 };
		for (int i = 0; i < 4; i++) {
			store.scores[i].name = names[i];
			store.scores[i].score = scores[i];
			store.scores[i].level = (byte) (i + 1);
		}
		// The table is saved before newGame, so the game-over path loads these four entries; the
		// 300 at level 2 then ties with entry b.
		store.saveScores();

		newGame();
		GameScreen.level = 2;
		GameScreen.score = 300;
		gameOver();
		store = new ScoreStore();
		store.loadScores();
		assertEquals("500 a 1", entry(store, 0));
		assertEquals("300 b 2", entry(store, 1));
		// The tie is placed below the older 300, and the 50 falls off the end.
		assertEquals("300 " + today() + " 2", entry(store, 2));
		assertEquals("100 c 3", entry(store, 3));
	}
}
