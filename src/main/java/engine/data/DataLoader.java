package engine.data;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Reads image packs. A pack holds an unsigned short count, then each image as an int length
 * followed by that many bytes of PNG data.
 */
public class DataLoader {

    /** Returns the pack's images in order, or null when the pack cannot be read. */
    public static Image[] loadImages(String name) {
        InputStream is = DataLoader.class.getResourceAsStream(name);
        if (is == null) {
            return null;
        }
        DataInputStream in = new DataInputStream(is);
        try {
            Image[] images = new Image[in.readUnsignedShort()];
            for (int i = 0; i < images.length; i++) {
                byte[] png = new byte[in.readInt()];
                in.readFully(png);
                images[i] = Image.createImage(png, 0, png.length);
            }
            return images;
        } catch (IOException e) {
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }
}
