/*
 * Plays a new game through the emulator, covering the starting values, the top band, the hero's
 * sink and climb, enemies and items, energy loss, the score display and quitting to the menu. The
 * three tests share one game in name order: the first starts it, the second pauses it to swap the
 * font and then resumes, and the third quits from it, so none of them can run alone.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static unnamed.Phone.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 3 and 4: a new game as a player plays it, and the right soft key back to the menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {

	@BeforeClass
	public static void startUp() {
		startAtMenu();
	}

	@Test
	public void job03_newGameHeroClimbsWhileHeldAndSinksEnemiesAndItemsComeAndHitsDrainEnergy() {
		newGame();
		assertEquals(1, GameScreen.level);
		assertEquals(3, GameScreen.lives);
		assertEquals(100, GameScreen.energy);
		assertEquals(0, GameScreen.score);
		int middle = GameView.width / 2;
		// The lives icon is checked at one point and the energy bar at both ends, 33 px apart, so
		// a bar drawn short fails.
		waitFor("the lives icon and the full energy bar in the top band", () -> pixel(middle - 50, Background.bandTop + 10) == 0xFF00FF
				&& pixel(middle - 16, Background.bandTop + 13) == 0xCE1400 && pixel(middle + 17, Background.bandTop + 13) == 0xCE1400);

		int start = hero().getY();
		// With no key held the hero drifts down; a margin of 40 px each way rules out small
		// jitter.
		waitFor("the hero to sink", () -> hero().getY() > start + 40);
		int low = hero().getY();
		hold(SELECT);
		waitFor("the hero to climb while select is held", () -> hero().getY() < low - 40);
		release(SELECT);

		EnemyField enemies = (EnemyField) get(GameView.stage, "hazards");
		ItemField items = (ItemField) get(GameView.stage, "items");
		// Each field's active entry must be non-null and its x must be left of the screen's right
		// edge.
		waitFor("an enemy and an item on the screen", () -> enemies.pool.active != null && enemies.pool.active.getX() < GameView.width
				&& items.nodes.active != null && items.nodes.active.getX() < GameView.width);
		waitFor("a touch to drain energy", () -> GameScreen.energy < 100);
	}

	@Test
	public void job03_topBandShowsTheScoreWithAnInnerZero() {
		pause();
		// A font strip whose 14 px glyph rows each have a grey of their own: digit d is row 26 + d.
		Image font = Image.createImage(14, 37 * 14);
		Graphics g = font.getGraphics();
		for (int row = 0; row < 37; row++) {
			g.setColor(row * 0x060606);
			g.fillRect(0, row * 14, 14, 14);
		}
		GameView.fontImage = font;
		GameScreen.score = 105;
		// Four glyphs 10 px apart, centred on middle + 39: the score is padded to "0105".
		int left = GameView.width / 2 + 39 - 20, y = Background.bandTop + 13;
		waitFor("the score in that font", () -> pixel(left + 15, y) == 27 * 0x060606);
		String shown = "";
		// Each glyph is sampled 5 px into its 10 px cell; dividing by the grey step and
		// subtracting 26 turns the grey back into the digit.
		for (int i = 0; i < 4; i++) shown += pixel(left + i * 10 + 5, y) / 0x060606 - 26;
		assertEquals("0105", shown);
		// Select resumes from the pause menu, so the next test starts in a running game.
		press(SELECT);
		waitFor("the game to resume", () -> GameView.stage.pauseMenu == null);
	}

	@Test
	public void job04_rightSoftKeyLeavesTheGameForTheMenu() {
		press(RIGHT_SOFT);
		waitForMenu();
		// Quitting drops the game stage instead of keeping it paused.
		assertNull(GameView.stage);
	}
}
