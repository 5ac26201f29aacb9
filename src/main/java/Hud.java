import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import engine.render.ui.UiPack;

/**
 * What the menu screens draw over their background: the bobbing offset, the arrows beside the
 * menu item and the key bar of the panels. It also carries whether the game proper continues the
 * saved game.
 */
public class Hud {

    private static final int[] FLOAT_STEPS = {0, 1, 2, 1, 0, -1, -2, -1};

    /** Height of the key bar in pixels. */
    static final int KEY_BAR_HEIGHT = 22;

    public int floatOffset;
    private int floatStep;

    /** The arrow image, pointing right. */
    public Image arrowImage = ResourceUtil.loadImage("img/arrow");

    /** True when the game proper starts from the save in slot 1. */
    public boolean continueGame;

    /** Advances the bob by one step. */
    public void updateFloat() {
        floatStep = (floatStep + 1) % FLOAT_STEPS.length;
        floatOffset = FLOAT_STEPS[floatStep];
    }

    /**
     * Draws the arrow on both sides of a span: at x turned by leftTransform and at x + width turned
     * by rightTransform (Sprite transforms: 2 mirrors the arrow to point left, 0 leaves it).
     */
    public void drawArrows(Image arrow, Graphics g, int leftTransform, int x, int y, int width, int rightTransform) {
        int w = arrow.getWidth();
        int h = arrow.getHeight();
        g.drawRegion(arrow, 0, 0, w, h, leftTransform, x, y, Graphics.TOP | Graphics.LEFT);
        g.drawRegion(arrow, 0, 0, w, h, rightTransform, x + width, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws a key bar width pixels wide at x, y, with the label of the right soft key (an id of
     * GameContext's label table) after it. arrowFlags picks the key hints from the pack: 2 the
     * left/right hint (frame 6), 4 the up/down hint (frame 5). borderType picks the border lines:
     * 1 the top edge, 2 the bottom edge.
     */
    public void drawKeyBar(Graphics g, byte arrowFlags, byte borderType, int x, int y, int width, UiPack pack, int rightKey) {
        g.setColor(16777215);
        if ((borderType & 1) != 0) {
            g.drawLine(x, y, x + width, y);
        }
        if ((borderType & 2) != 0) {
            g.drawLine(x, y + KEY_BAR_HEIGHT - 1, x + width, y + KEY_BAR_HEIGHT - 1);
        }
        if ((arrowFlags & 2) != 0) {
            pack.drawFrame(g, 6, null, x + 4, y + 1);
        }
        if ((arrowFlags & 4) != 0) {
            pack.drawFrame(g, 5, null, x + width - 14, y + 1);
        }
        g.drawString(GameContext.SOFT_KEY_LABELS[rightKey], x + width + 2, y + 3, Graphics.TOP | Graphics.LEFT);
    }
}
