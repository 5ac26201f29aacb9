import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The screens around the menu: the intro with its sound question, the more-games page and the
 * exit confirmation.
 */
public class StageController {

    /** Frames the intro's logo takes to appear. */
    private static final int INTRO_FRAMES = 30;

    /** True while the intro's sound question waits for an answer. */
    public boolean acceptingInput;

    /** True once the intro is over. */
    public boolean finished;

    private final int width;
    private final int height;
    private final int backgroundColour;
    private final boolean askSound;
    private Image logo;
    private int frame;

    /**
     * backgroundColour fills the intro's screen; -1 leaves the caller's background. showLogo plays
     * the logo before the question; askSound asks whether to turn sound on, or else the intro ends
     * without an answer.
     */
    public StageController(int width, int height, int backgroundColour, boolean showLogo, boolean askSound) {
        this.width = width;
        this.height = height;
        this.backgroundColour = backgroundColour;
        this.askSound = askSound;
        if (showLogo) {
            logo = ResourceUtil.loadImage("img/logo");
        }
    }

    /** Draws the intro's next frame. */
    public void paint(Graphics g) {
        if (backgroundColour != -1) {
            g.setColor(backgroundColour);
            g.fillRect(0, 0, width, height);
        }
        if (logo != null && frame < INTRO_FRAMES) {
            // The logo appears from the top down, a little more each frame.
            int x = (width - logo.getWidth()) / 2;
            int y = (height - logo.getHeight()) / 2;
            g.setClip(x, y, logo.getWidth(), logo.getHeight() * (frame + 1) / INTRO_FRAMES);
            g.drawImage(logo, x, y, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, width, height);
            frame++;
        } else if (askSound) {
            acceptingInput = true;
            g.setColor(16777215);
            g.drawString("是否开启声音？", width / 2, height / 2, Graphics.HCENTER | Graphics.BASELINE);
            GameContext.drawSoftKeys(g, (byte) 2, (byte) 3, 16777215);
        } else {
            finished = true;
        }
    }

    /**
     * Answers the sound question: left soft, fire or 5 turn sound on, right soft turns it off.
     * Returns whether sound is on.
     */
    public boolean handleKey(int key, int leftSoft, int rightSoft, int fire, int num5) {
        boolean on = isConfirm(key, leftSoft, fire, num5);
        if (on || key == rightSoft) {
            acceptingInput = false;
            finished = true;
        }
        return on;
    }

    public void drawMoreGames(Graphics g) {
        g.drawString("是否访问更多游戏？", width / 2, height / 2, Graphics.HCENTER | Graphics.BASELINE);
        GameContext.drawSoftKeys(g, (byte) 2, (byte) 1, 16777215);
    }

    /**
     * On confirm asks the phone to open the suite's More-Games-URL; returns 0 on back, which
     * leaves the page, and 1 otherwise.
     */
    public int handleMoreGamesKey(int key, int leftSoft, int rightSoft, int fire, int num5, CMidlet midlet) {
        if (key == rightSoft) {
            return 0;
        }
        if (isConfirm(key, leftSoft, fire, num5)) {
            try {
                midlet.platformRequest(midlet.getAppProperty("More-Games-URL"));
            } catch (ConnectionNotFoundException e) {
            }
        }
        return 1;
    }

    public void drawConfirm(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, width, height);
        g.setColor(16777215);
        g.drawString("是否退出游戏？", width / 2, height / 2, Graphics.HCENTER | Graphics.BASELINE);
        GameContext.drawSoftKeys(g, (byte) 2, (byte) 3, 16777215);
    }

    /** On yes ends the game; returns 0 on no, which leaves the question, and 1 otherwise. */
    public int handleConfirmKey(int key, int leftSoft, int rightSoft, int fire, int num5, CMidlet midlet) {
        if (key == rightSoft) {
            return 0;
        }
        if (isConfirm(key, leftSoft, fire, num5)) {
            midlet.quit();
        }
        return 1;
    }

    private boolean isConfirm(int key, int leftSoft, int fire, int num5) {
        return key == leftSoft || key == fire || key == num5;
    }

    public void release() {
        logo = null;
    }
}
