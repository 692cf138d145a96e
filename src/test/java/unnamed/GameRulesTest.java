package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The rules that job 3 rests on: energy, lives and score at a hit or a pickup, and the ends of the levels. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameRulesTest {
	private static int lastEnergy, lastDistance;

	@BeforeClass
	public static void startUp() {
		startAtMenu();
	}

	@After
	public void backToTheMenu() {
		press(RIGHT_SOFT);
		waitForMenu();
	}

	@Test
	public void hitDrainsOneEnergyAFrameKindFiveEmptiesItAndEmptyCostsALife() {
		newGame();
		lastEnergy = GameScreen.energy;
		lastDistance = GameScreen.distance;
		// Left alone the hero sinks: level 1 brings a common enemy, then a kind 5, to the bottom.
		waitFor("a life lost", () -> {
			if (GameScreen.lives < 3) return true;
			int energy = GameScreen.energy, distance = GameScreen.distance; // the distance grows 2 a frame
			assertTrue("one a frame", lastEnergy - energy <= (distance - lastDistance) / 2 + 1);
			lastEnergy = energy;
			lastDistance = distance;
			return false;
		});
		assertTrue("a touch drains energy", lastEnergy < 100);
		assertTrue("kind 5 empties the energy at once, not at " + lastEnergy, lastEnergy > 10);
		waitFor("life lost", () -> "life lost".equals(message()));
		assertEquals(2, GameScreen.lives);
		assertEquals(100, GameScreen.energy);
	}

	@Test
	public void pickupsCoinsAndGemsAddTenToTheScorePowerupsTenEnergyUpToFull() {
		newGame();
		hero().blinkTimer = 1 << 20; // while it blinks no enemy hurts the hero
		// Level 1 brings a coin and a gem in row 3, a gem in row 4, then a powerup in row 3 that bobs lower.
		int y = Background.bandTop + 40;
		flyAt(y, "a coin", () -> GameScreen.score > 0);
		assertEquals(10, GameScreen.score);
		flyAt(y, "a gem", () -> GameScreen.score > 10);
		assertEquals(20, GameScreen.score);
		flyAt(y, "the row 4 gem to pass", () -> GameScreen.distance > 560);
		GameScreen.energy = 95;
		flyAt(y + 16, "a powerup", () -> GameScreen.energy != 95);
		assertEquals(100, GameScreen.energy);
		assertEquals(20, GameScreen.score);
	}

	/** Pauses, moves the game near its level's end, and resumes. */
	private static void nearTheEnd(int level) {
		pause();
		hero().blinkTimer = 1 << 20;
		GameScreen.level = (byte) level;
		GameScreen.distance = 4096 + GameView.width - 20;
		press(SELECT);
	}

	@Test
	public void levelsLast4096PxAndAScreenThenTheNextStartsAndAfterThreeTheEnd() {
		newGame();
		nearTheEnd(1);
		waitFor("level done", () -> "level done".equals(message()));
		assertEquals(1, GameScreen.level);
		assertTrue(GameScreen.distance > 4096 + GameView.width);
		waitFor("level 2", () -> "level2".equals(message()));
		assertEquals(2, GameScreen.level);
		assertTrue("from its start", GameScreen.distance < 100);

		nearTheEnd(3);
		waitFor("the end", () -> "the end".equals(message()));
		waitForMenu();
	}
}
