import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game's full-screen canvas and the state its screens share. It shows the menu (GameScreen)
 * until the menu starts the game proper with setState(3); the game proper is not part of this
 * code, so from then on the canvas shows a plain screen.
 */
public class GameContext extends Canvas implements Runnable {

    /** Soft-key labels by id: 1 back, 2 yes/confirm, 3 no. */
    static final String[] SOFT_KEY_LABELS = {null, "返回", "是", "否"};

    /** Milliseconds between repaints. */
    private static final int FRAME_MILLIS = 50;

    public static int screenWidth;
    public static int screenHeight;
    public static boolean soundEnabled;
    private static byte state;

    public boolean moreGamesEnabled;
    public Hud hud;
    public PagedTextBox textBox;

    private GameScreen gameScreen;
    private volatile boolean running = true;

    public GameContext(CMidlet midlet) {
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        hud = new Hud();
        textBox = new PagedTextBox();
        gameScreen = new GameScreen();
        gameScreen.init(this, midlet);
        new Thread(this).start();
    }

    /** Sets the game's state; 3 starts the game proper. */
    public static void setState(byte newState) {
        state = newState;
    }

    /** Draws the soft-key labels in the bottom corners; an id of -1 draws none on that side. */
    public static void drawSoftKeys(Graphics g, byte left, byte right, int colour) {
        g.setColor(colour);
        if (left != -1) {
            g.drawString(SOFT_KEY_LABELS[left], 2, screenHeight - 2, Graphics.LEFT | Graphics.BOTTOM);
        }
        if (right != -1) {
            g.drawString(SOFT_KEY_LABELS[right], screenWidth - 2, screenHeight - 2, Graphics.RIGHT | Graphics.BOTTOM);
        }
    }

    /** Stops the repaints. */
    void stop() {
        running = false;
    }

    public void run() {
        while (running) {
            repaint();
            serviceRepaints();
            try {
                Thread.sleep(FRAME_MILLIS);
            } catch (InterruptedException e) {
            }
        }
    }

    protected void paint(Graphics g) {
        if (state == 3 && gameScreen != null) {
            gameScreen.release();
            gameScreen = null;
        }
        if (gameScreen != null) {
            gameScreen.draw(g);
        } else {
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
        }
    }

    protected void keyPressed(int keyCode) {
        if (gameScreen != null) {
            gameScreen.handleKey(gameKey(keyCode));
        }
    }

    protected void keyReleased(int keyCode) {
        if (gameScreen != null) {
            gameScreen.handleKeyRelease(gameKey(keyCode));
        }
    }

    /**
     * The code GameScreen expects: soft keys (-6, -7) and number keys as they come, other keys as
     * their game action (UP 1, LEFT 2, RIGHT 5, DOWN 6, FIRE 8).
     */
    private int gameKey(int keyCode) {
        if (keyCode == -6 || keyCode == -7 || (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9)) {
            return keyCode;
        }
        return getGameAction(keyCode);
    }
}
