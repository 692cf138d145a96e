/*
 * Collects text and digits in a shared character buffer and draws them centred with a bitmap font.
 * It also maps image names to loader slots, stops vibration after a delay and sends the score over
 * HTTP. Callers append with appendChars, appendLeadingZeros and appendInt, then call drawBuffer,
 * which draws and empties the buffer. The static value and index fields are scratch shared by
 * these methods, so the calls must not run on different threads at once.
 */
package unnamed;

import com.briledex.game.MainMidlet;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

public final class GameUtil {

    /**
     * Scratch: holds the base inside pow and the current character inside drawBuffer.
     */
    private static int value;
    private static byte index;
    public static final Timer timer = new Timer();
    public static int digitCount; // cache variable for appending ints
    public static int quotient; // cache variable for appending ints
    public static int[] charBuffer = new int[20]; // temporary buffer to hold chars before printing
    private static byte bufferLength; // how much is currently held in the buffer

    /**
     * Copies each char after whatever is already pending; the buffer holds 20 chars, so text
     * pending between draws must stay within that.
     */
    public static void appendChars(final String text) {
        index = 0;

        while(true) {
            if(index >= text.length()) {
                return;
            }
            charBuffer[bufferLength] = text.charAt(index);
            ++bufferLength;
            ++index;
        }
    }

    /**
     * Multiplies number by itself exponent - 1 times: pow(10, 3) sets value = 10 and number goes
     * 100 then 1000. An exponent of 0 or 1 returns number unchanged.
     */
    private static int pow(int number, final int exponent) {
        value = number;
        int i = exponent;

        while(i > 1) {
            number *= value;
            --i;
        }
        return number;
    }

    /**
     * Pads so that, with a following appendInt, values below 10000 show four digits: 7 gives "000"
     * then "7". Zero gets all four zeros here because appendInt writes nothing for 0.
     */
    public static void appendLeadingZeros(final int number) {
        if (number == 0) {
            appendChars("0000");
        }
        else if (number < 10) {
            appendChars("000");
        }
        else if (number < 100) {
            appendChars("00");
        }
        else if (number < 1000) {
            appendChars("0");
        }
    }

    public static void appendInt(int number) {
        int remaining = number;
        // Counts decimal digits by repeated division: 305 goes 30, 3, 0, so digitCount is 3. Zero
        // or a negative number counts no digits and appends nothing.
        for(quotient = remaining, digitCount = 0; quotient > 0; ++digitCount) {
            quotient /= 10;
        }

        // Emits digits from the most significant, where 48 is '0': for 305, 305 / 100 gives '3'
        // and leaves 5, 5 / 10 gives '0', then the last digit '5' is written as is.
        for(--digitCount; digitCount >= 0; --digitCount) {
            if (digitCount > 0) {
                charBuffer[bufferLength] = 48 + remaining / pow(10, digitCount);
                remaining -= remaining / pow(10, digitCount) * pow(10, digitCount);
            }
            else {
                charBuffer[bufferLength] = 48 + remaining;
            }
            ++bufferLength;
        }
    }

    public static void drawBuffer(int x, int y) {
        // Moves x left by half the text width at 10 pixels per glyph, so 4 chars start 20 pixels
        // left of the given x.
        x -= bufferLength * 10 >> 1;
        index = 0;

        while(index < bufferLength) {
            value = charBuffer[index];
            // upper case uses the lower case glyphs, digits follow 'z' in the font strip
            if ((value > 64 && value < 91)) {
                value += 32;
            }
            else if ((value > 47 && value < 58)) {
                value += 75;
            }
            // A space keeps its slot but draws nothing. Otherwise the clip exposes one 14-pixel
            // cell and the strip is shifted up 14 pixels per glyph after 'a': 'c' (99) is drawn 28
            // pixels higher, '5' becomes 128 and uses row 31.
            if (value != 32) {
                GameView.graphics.setClip(x + index * 10, y, 14, 14);
                GameView.graphics.drawImage(GameView.fontImage, x + index * 10, y - (value - 97) * 14, 0);
            }
            ++index;
        }
        // Empties the buffer for the next text and resets the clip through Background.clipToBand.
        bufferLength = 0;
        Background.clipToBand();
    }

    /**
     * Maps each fixed image name to its loader slot, 0 to 8 in alphabetical order; other names
     * give null.
     */
    public static Image getImage(final String name) {
        if (name == "arrows") {
            return ImageLoader.loadImage(0);
        }
        if (name == "back") {
            return ImageLoader.loadImage(1);
        }
        if (name == "bsilogo") {
            return ImageLoader.loadImage(2);
        }
        if (name == "enemies") {
            return ImageLoader.loadImage(3);
        }
        if (name == "font") {
            return ImageLoader.loadImage(4);
        }
        if (name == "hero") {
            return ImageLoader.loadImage(5);
        }
        else if (name == "icon") {
            return ImageLoader.loadImage(6);
        }
        else if (name == "items") {
            return ImageLoader.loadImage(7);
        }
        else if (name == "tree") {
            return ImageLoader.loadImage(8);
        }
        return null;
    }

    /**
     * Half a second after the call, a timer task calls vibrate(0) on the current display, which in
     * MIDP switches the vibrator off.
     */
    public static void scheduleVibration() {
        final TimerTask task = new TimerTask() {
            public final void run() {
                MainMidlet.instance.getCurrentDisplay().vibrate(0);
            }
        };
        timer.schedule(task, 500L);
    }

    // percent-encodes a query parameter value; null is sent as "null"
    private static String urlEncode(final String text) {
        if (text == null) {
            return "null";
        }
        byte[] bytes;
        try {
            bytes = text.getBytes("UTF-8");
        }
        catch(UnsupportedEncodingException e) {
            bytes = text.getBytes();
        }
        final String hex = "0123456789ABCDEF";
        final StringBuffer encoded = new StringBuffer();
        // Keeps letters, digits and '-', '_', '.', '~' and writes every other byte as % plus two
        // hex digits: a space becomes %20.
        for(int i = 0; i < bytes.length; i++) {
            final int ch = bytes[i] & 0xFF;
            if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9')
                    || ch == '-' || ch == '_' || ch == '.' || ch == '~') {
                encoded.append((char) ch);
            }
            else {
                encoded.append('%').append(hex.charAt(ch >> 4)).append(hex.charAt(ch & 15));
            }
        }
        return encoded.toString();
    }

    /**
     * Runs on a new thread so the blocking request does not hold up the caller; stage is read
     * here, so the result message goes to the screen current at the call.
     */
    public static void uploadScore() {
        final GameScreen stage = GameView.stage;
        final Thread thread = new Thread() {
            public final void run() {
                HttpConnection connection = null;
                InputStream inputStream = null;

                try {
                    final String url = "http://scores.example/ScoreReceiver.aspx";
                    String data = "?Game=";
                    data = data.concat("Kekoa");
                    data = data.concat("&Username=");
                    data = data + urlEncode(MainMidlet.instance.username);
                    data = data.concat("&Score=");
                    data = data.concat(
                    String.valueOf(GameScreen.score));
                    data = data.concat("&Level=");
                    data = data.concat(
                    String.valueOf(GameScreen.level));
                    data = data.concat("&Extra=");
                    data = data + urlEncode(MainMidlet.instance.email);
                    data = data.concat("&Time=");
                    data = data.concat(String.valueOf(0));

                    connection = (HttpConnection) Connector.open(url + data);
                    connection.setRequestMethod(HttpConnection.GET);
                    // Opening the input stream sends the GET; the response is never read, and
                    // reaching the next line counts as success.
                    inputStream = connection.openInputStream();

                    stage.message = new Message("Score uploading", GameView.width >> 1, GameView.height >> 1);
                }
                catch(Exception e) {
                    stage.message = new Message("Unable to Connect", GameView.width >> 1, GameView.height >> 1);
                }
                finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (connection != null) {
                            connection.close();
                        }
                    }
                    catch(Exception e){
                    }
                }
                Background.drawBands();
            }
        };
        thread.start();
    }
}
