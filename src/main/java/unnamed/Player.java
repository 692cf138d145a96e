package unnamed;

/**
 * GameView.init calls init once at start. Nothing in the game reads anything it could set, so it
 * does nothing.
 */
public final class Player {

	public static void init() {
	}
}
