import javax.microedition.lcdui.Graphics;

/**
 * A box drawn centred on a point. Its state counts the frames it has been shown; it is done once
 * that count reaches CLOSED, the state GameScreen waits for.
 */
public class Dialog {

    static final int CLOSED = 89;

    private int state;

    public void draw(Graphics g, int centreX, int centreY) {
        g.setColor(16777215);
        g.drawRect(centreX - 80, centreY - 30, 160, 60);
        if (state < CLOSED) {
            state++;
        }
    }

    public int getState() {
        return state;
    }
}
