package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The game view, which manages the views of the lower-level screens and handles display and input. Implemented using
 * the Singleton pattern.
 */
public final class GameView extends GameCanvas implements Runnable {

	// FIELDS --------------------------------------------------------------------------------------

	/** Screen dimensions */
	public static int width;
	public static int height;

	/** Whether or not the first paint has initialized the screen */
	private static boolean initialized;
   	
	/** The Singleton instance of this class */
	private static GameView instance;

	/** The graphics context, for anything that may need it */
	public static Graphics graphics;
	
	/** The timer for managing framerate */
   	private static long delayTimer;
   	
   	/** The font for rendering text */
   	public static Image fontImage;
   	
	/** The thread used for the game loop */
	public static Thread gameThread;
	
	/** Input */
	public static int keyStates;
	public static int justPressed;
	
	/** Screen states, a variable defining which screen is currently active */
	public static byte screenState;

	/** The background music */
	public static SoundPlayer music;
	
	/** The background */
	public static Background background;

	/** The three screens */
	private SplashScreen splashScreen;
	private Menu menu;
	public static GameScreen stage;
	
	/** Input */
	public static int selectKey;
	public static int leftKey = -6;
	public static int rightKey = -7;
	public static boolean leftPressed = false;
	public static boolean rightPressed = false;
	public static boolean selectPressed = false;
	
	/** Flags */
	public static boolean vibrationOn = true;
	public static boolean musicOn = true;
	public static boolean warpWater = false;
	
	/**
	 * GameView constructor
	 */
	private GameView() {		
		// Passing false keeps key events enabled, so keyPressed and the related callbacks are
		// called.
		super(false);
		init();
	}
	
	/**  Retrieve the only possible instance of this class */
	public static GameView getInstance() {
		if (instance == null) {
			instance = new GameView();
		}
		return instance;
	}

	/** Initialization routine for the canvas */
	private synchronized void init() {
		Player.init();
		fontImage = GameUtil.getImage("font");
		setFullScreenMode(true);
    	/** Start the game thread */
		gameThread = new Thread(this);
		gameThread.start();
		repaint();
		detectKeyCodes();
		music = new SoundPlayer();
       	music.load("/score.midi", (byte) 0, 30);
       	// init is synchronized, so sizeChanged blocks until the music is prefetched.
       	while (!music.isPrefetched()) {
       		Thread.yield();
       	}
       	music.playLooped(-1);
	}
	
	/**
	 * Stores the new screen size and refreshes the clip and the background buffer.
	 */
	public final synchronized void sizeChanged(int newWidth, int newHeight) {
		width = newWidth;
		height = newHeight;
		if (graphics == null) {
			/** The graphics context is fetched only once and kept */
			graphics = getGraphics();			
		}
		graphics.setClip(0, 0, width, height);
		if (background != null) {
			/** Recreate the background */
			background.createBuffer();
		}
	}
	
	/** Basic game loop */
	public final void run() {
		Thread currentThread = Thread.currentThread();
		// The loop ends once gameThread no longer refers to this thread.
		while (currentThread == gameThread) {
			delayTimer = System.currentTimeMillis();
			repaint();
			// Each frame takes at least 40 ms, which caps the loop at 25 frames per second. It
			// yields instead of sleeping.
			while (System.currentTimeMillis() - delayTimer < 40) {
				Thread.yield();
			}
		}		
	}
	
	/** Canvas-specific method for updating drawn cells */
	public final void paint(Graphics g) {
		// background stays null until the first paint, so sizeChanged skips the buffer rebuild
		// before then.
		if (!initialized) {
			width = getWidth();
			height = getHeight();
			graphics = g;
			screenState = 0;
			background = new Background();
			initialized = true;
			System.gc();
		}
		drawScreen();
    }
	
	/**
	 * The screen can be in several different states, with the background drawn accordingly.
	 */
	private void drawScreen() {
		/** Background */
		background.draw();

		/** Memory management */
		freeInactiveScreens();
		
		/** Create the active screen if needed and draw it */
		switch (screenState) {
		case 0:
			if (splashScreen == null) {
				splashScreen = new SplashScreen();
			}
			splashScreen.paint();
			break;
		case 1:
			if (menu == null) {
				menu = new Menu();
			}
			menu.update();
			break;
		case 2:
			if (stage == null) {
				stage = new GameScreen((byte) 1, (byte) 3, 0, (byte) 100, 0);
			}
			stage.updateAndRender();
			break;
		}
	}
	
	/** Memory management */
	private void freeInactiveScreens() {
		if (screenState != 0 && splashScreen != null) {
			splashScreen = null;
			System.gc();
		}
		if (screenState != 1 && menu != null) {
			menu = null;
			System.gc();
		}
		if (screenState != 2 && stage != null) {
			// The stage is disposed before it is dropped. The other screens are simply
			// dereferenced.
			stage.dispose();
			stage = null;
			System.gc();
		}
	}

	/**
	 * Canvas-specific method for handling keypresses.
	 */
	public final void keyPressed(int keyCode) {
		selectPressed = (keyCode == selectKey);
		leftPressed = (keyCode == leftKey);
		rightPressed = (keyCode == rightKey);
		keyStates = getKeyStates();
		// Only bits that are down now and were not already in the last fired set remain. For
		// example, a previous 0b0100 and current 0b0110 give 0b0010. Repeats leave justPressed
		// unchanged.
		justPressed = keyStates & ~justPressed;
		dispatchInput();
	}

	/** Canvas-specific method for handling key repeats */
	public final void keyRepeated(int keyCode) {
		keyStates = getKeyStates();
		dispatchInput();
	}

	/**
	 * Canvas-specific method for handling key releases
	 */
	public final void keyReleased(int keyCode) {
		selectPressed = selectPressed && (keyCode != selectKey);
		leftPressed = leftPressed && (keyCode != leftKey);
		rightPressed = rightPressed && (keyCode != rightKey);
		keyStates = getKeyStates();
		justPressed = keyStates & ~justPressed;
		dispatchInput();
	}
	
	/** Encapsulated method for dispatching player input to the currently active screen  */
	private void dispatchInput() {
		switch (screenState) {
		case 0:
			/** Splash Screen */
			if (splashScreen != null) {
				SplashScreen.advanceIfReady();
			}
			break;
		case 1:
			if (menu != null) {
				menu.handleInput();
			}
			break;
		case 2:
			if (stage != null) {
				stage.handleInput();
			}
			break;
		}
	}
	
	/** Method for detecting platform/phone-specific key codes */
	private void detectKeyCodes() {
		// If no name matches, the defaults of -6 and -7 stay in place.
		for (int index = -127; index < 127; index++) {
			try {
				// getKeyName throws for codes the device does not map, and the catch below skips
				// those codes. A later match overwrites an earlier one.
				if (getKeyName(index).toUpperCase().indexOf("SELECT") >= 0 &&
						getKeyName(index).toUpperCase().indexOf("LEFT") < 0 &&
						getKeyName(index).toUpperCase().indexOf("RIGHT") < 0) {
					selectKey = index;
				} else if (getKeyName(index).toUpperCase().indexOf("SOFT1") >= 0
						|| (getKeyName(index).length() > 4 && getKeyName(index).toUpperCase().indexOf("LEFT") >= 0)) {
					leftKey = index;
				} else if (getKeyName(index).toUpperCase().indexOf("SOFT2") >= 0
						|| (getKeyName(index).length() > 5 && getKeyName(index).toUpperCase().indexOf("RIGHT") >= 0)) {
					rightKey = index;
				}
			} catch (Exception e) {
			}
		}
	}
}
