package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Creates the game's images from the PNG resources of the same names. The index is the name's
 * place in GameUtil.getImage.
 */
public final class ImageLoader {

	private static final String[] names = { "arrows", "back", "bsilogo", "enemies", "font", "hero", "icon", "items", "tree" };

	public static Image loadImage(int index) {
		try {
			return Image.createImage("/" + names[index] + ".png");
		}
		catch (IOException e) {
			return null;
		}
	}
}
