package engine.render.ui;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Frames built from an image pack. The frame file holds an unsigned byte frame count, then each
 * frame as an unsigned byte part count followed by its parts, each three shorts: the image index
 * and the x and y offset of that image from the frame's origin.
 */
public class UiPack {

    private final Image[] images;
    private final short[][] frames;

    public UiPack(Image[] images, String name) throws IOException {
        this.images = images;
        InputStream is = getClass().getResourceAsStream(name);
        if (is == null) {
            throw new IOException("no frame file " + name);
        }
        DataInputStream in = new DataInputStream(is);
        try {
            frames = new short[in.readUnsignedByte()][];
            for (int f = 0; f < frames.length; f++) {
                short[] parts = new short[in.readUnsignedByte() * 3];
                for (int p = 0; p < parts.length; p++) {
                    parts[p] = in.readShort();
                }
                frames[f] = parts;
            }
        } finally {
            in.close();
        }
    }

    /**
     * Draws a frame with its origin at x, y, taking its images from the given array, or from the
     * pack's own images when that is null.
     */
    public void drawFrame(Graphics g, int frame, Image[] from, int x, int y) {
        Image[] source = (from == null) ? images : from;
        short[] parts = frames[frame];
        for (int p = 0; p < parts.length; p += 3) {
            g.drawImage(source[parts[p]], x + parts[p + 1], y + parts[p + 2], Graphics.TOP | Graphics.LEFT);
        }
    }
}
