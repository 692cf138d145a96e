/*
 * Tests the pause menu's Upload Score: the form shown on the first upload, its Cancel and Send
 * commands, the request the game sends, and later uploads that skip the form. A second JVM runs
 * the receiver script on a free port, and this JVM's HTTP proxy properties point at it. The game's
 * request therefore lands there and is printed as one line, which a reader thread queues. Tests
 * run in name order and share state: the form's entries from the first, the kept username after
 * the second, and the score gained in startUp.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import com.briledex.game.MainMidlet;

/** Job 8: Upload Score in the pause menu, against the stand-in receiver that the JVM's proxy setting points at. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UploadTest {
	private static Process receiver;
	/**
	 * Holds each line the receiver prints after its first line, one line per request.
	 */
	private static final BlockingQueue<String> received = new LinkedBlockingQueue<String>();

	@BeforeClass
	public static void startUp() throws Exception {
		// Port 0 lets the receiver take a free port, and its first output line names that port.
		receiver = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ScoreReceiver.java", "0").start();
		BufferedReader out = new BufferedReader(new InputStreamReader(receiver.getInputStream(), "UTF-8"));
		String listening = out.readLine();
		new Thread(() -> out.lines().forEach(received::add)).start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		// The port is the text after the last colon of that first line.
		System.setProperty("http.proxyPort", listening.substring(listening.lastIndexOf(':') + 1));

		startAtMenu();
		newGame();
		hero().blinkTimer = 1 << 20; // no life lost while the test plays
		// A coin makes the uploaded score non-zero.
		flyAt(Background.bandTop + 40, "a coin", () -> GameScreen.score > 0);
	}

	@AfterClass
	public static void stopReceiver() {
		// Stops the receiver process so that it does not outlive the tests.
		receiver.destroy();
	}

	private static Displayable shown() {
		return MainMidlet.instance.getCurrent();
	}

	/** Pause menu, down to Upload Score, select. */
	private static void uploadScore() {
		pause();
		press(DOWN);
		press(DOWN);
		// Two DOWNs reach the third option, and the wait confirms it before SELECT.
		waitFor("Upload Score", () -> (Byte) get(GameView.stage.pauseMenu, "selected") == 2);
		press(SELECT);
	}

	/** A command of the form, as the emulator fires it when its soft key goes down. */
	private static void command(String label) throws Exception {
		// getCommands is not public on Displayable, so it is called through reflection.
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		for (Object command : (Vector<?>) commands.invoke(shown())) {
			if (((Command) command).getLabel().equals(label)) {
				// Only commands whose label matches are fired, each through the display access, as
				// a soft key would fire it.
				MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction((Command) command, shown());
			}
		}
		waitFor("the game", () -> shown() == GameView.getInstance());
		press(SELECT); // in the game: a key let go on the form reads as held until pressed again
	}

	@Test
	public void cancelThenUploadScoreAgainShowsTheFormAgainWithItsEntries() throws Exception {
		uploadScore();
		waitFor("the form", () -> shown() instanceof Form);
		((TextField) ((Form) shown()).get(1)).setString("Ann Lee");
		command("Cancel");
		assertNull(MainMidlet.instance.username);

		uploadScore();
		waitFor("the form again", () -> shown() instanceof Form);
		Form form = (Form) shown();
		// The reopened form must be the same six-item form with the typed name still in it, and
		// nothing may have been sent.
		assertEquals(6, form.size());
		assertEquals("Ann Lee", ((TextField) form.get(1)).getString());
		assertTrue(received.isEmpty());
	}

	@Test
	public void job08_sendUploadsTheScoreAndTheGameShowsScoreUploading() throws Exception {
		((TextField) ((Form) shown()).get(4)).setString("ann+lee@example.com");
		command("Send");
		String score = received.poll(60, TimeUnit.SECONDS);
		// Only the game field varies; every field after it is fixed, with the current score and
		// level 1.
		String rest = "; Username=Ann Lee; Score=" + GameScreen.score + "; Level=1; Extra=ann+lee@example.com; Time=0;";
		assertTrue(score, score.startsWith("score: Game=") && score.endsWith(rest));
		String game = score.substring("score: Game=".length(), score.length() - rest.length());
		String sent = new String(Files.readAllBytes(Paths.get("src/main/java/unnamed/GameUtil.java")), "UTF-8");
		// The game field must appear verbatim in a concat line of GameUtil's source, which is read
		// from disk to check it.
		assertTrue(game, !game.isEmpty() && sent.contains("data = data.concat(\"" + game + "\");"));
		waitFor("Score uploading", () -> "Score uploading".equals(message()));
	}

	@Test
	public void laterUploadsGoWithoutTheFormAndWithNoReceiverShowUnableToConnect() throws Exception {
		uploadScore();
		// With a username already kept, Upload Score sends at once and the game stays on screen.
		assertTrue(received.poll(60, TimeUnit.SECONDS).contains(" Username=Ann Lee;"));
		assertTrue(shown() == GameView.getInstance());

		// Opening and closing a socket on port 0 leaves a port with no listener, so the next
		// request is refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		waitFor("the pause menu to close", () -> GameView.stage.pauseMenu == null);
		// The earlier message is cleared so that the wait sees a fresh one.
		GameView.stage.message = null;
		uploadScore();
		waitFor("Unable to Connect", () -> GameView.stage.message != null && "Unable to Connect".equals(message()));
	}
}
