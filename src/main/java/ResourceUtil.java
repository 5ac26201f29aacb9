import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Loads the game's images and text resources.
 */
public class ResourceUtil {

    /** The strings read by the last loadStrings. */
    public static String[] strings;

    /** Loads the PNG resource /name.png, for names such as "img/more"; null when it is missing. */
    public static Image loadImage(String name) {
        try {
            return Image.createImage("/" + name + ".png");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Fills strings from a text file: an unsigned short count, then that many strings as written
     * by DataOutputStream.writeUTF.
     */
    public static void loadStrings(String name) {
        DataInputStream in = new DataInputStream(ResourceUtil.class.getResourceAsStream(name));
        try {
            String[] read = new String[in.readUnsignedShort()];
            for (int i = 0; i < read.length; i++) {
                read[i] = in.readUTF();
            }
            strings = read;
        } catch (IOException e) {
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }
}
