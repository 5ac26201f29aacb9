import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the phone starts: it shows the game's canvas.
 */
public class CMidlet extends MIDlet {

    private GameContext gameContext;

    protected void startApp() {
        if (gameContext == null) {
            gameContext = new GameContext(this);
        }
        Display.getDisplay(this).setCurrent(gameContext);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        if (gameContext != null) {
            gameContext.stop();
        }
    }

    /** Ends the MIDlet. */
    public void quit() {
        destroyApp(true);
        notifyDestroyed();
    }
}
