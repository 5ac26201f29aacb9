import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The game's front end as a player drives it: CMidlet started from the game's jar, keys as the
 * phone sends them (soft keys -6/-7, arrows -1 up, -2 down, -3 left, -4 right, -5 select).
 */
public class GameScreenTest {

    private static final int LEFT_SOFT = -6;
    private static final int RIGHT_SOFT = -7;
    private static final int UP = -1;
    private static final int DOWN = -2;
    private static final int LEFT = -3;
    private static final int RIGHT = -4;

    private Emulator emulator;
    private Object screen;

    @Before
    public void start() throws Exception {
        emulator = new Emulator("target/game.jar");
        screen = Emulator.get(emulator.display.getCurrent(), "gameScreen");
    }

    @After
    public void stop() throws Exception {
        emulator.destroy();
    }

    private int state() {
        return (Byte) Emulator.get(screen, "screenState");
    }

    private int menuEntry() {
        byte[] order = (byte[]) Emulator.get(screen, "menuOrder");
        return order[(Byte) Emulator.get(screen, "menuCursor")];
    }

    private boolean soundEnabled() throws Exception {
        return (Boolean) emulator.getStatic("GameContext", "soundEnabled");
    }

    private Object textBox() {
        return Emulator.get(Emulator.get(screen, "gameContext"), "textBox");
    }

    private void waitForSoundQuestion() throws Exception {
        Object intro = Emulator.get(screen, "stageController");
        emulator.waitFor("the sound question", () -> (Boolean) Emulator.get(intro, "acceptingInput"));
    }

    private void waitForState(int state) throws Exception {
        emulator.waitFor("state " + state, () -> state() == state);
    }

    /** Turns sound on at the intro's question and opens the menu from the title. */
    private void openMenu() throws Exception {
        waitForSoundQuestion();
        emulator.press(LEFT_SOFT);
        waitForState(2);
        assertTrue(soundEnabled());
        emulator.press(RIGHT);
        assertEquals(3, state());
        // The menu's images are loaded when it is first drawn, before any of its entries can be.
        emulator.waitFor("the menu", () -> Emulator.get(screen, "uiPack") != null);
    }

    private static void saveInSlot1() throws Exception {
        RecordStore store = RecordStore.openRecordStore("save1", true);
        store.addRecord(new byte[] {4}, 0, 1);
        store.closeRecordStore();
    }

    private static boolean slot1HasSave() {
        String[] stores = RecordStore.listRecordStores();
        return stores != null && Arrays.asList(stores).contains("save1");
    }

    @Test
    public void introIgnoresKeysUntilItsQuestionThenAnswerSetsSound() throws Exception {
        assertEquals(240, emulator.getStatic("GameContext", "screenWidth"));
        assertEquals(320, emulator.getStatic("GameContext", "screenHeight"));
        emulator.press(LEFT_SOFT);
        assertEquals(0, state());
        assertFalse((Boolean) Emulator.get(Emulator.get(screen, "stageController"), "finished"));

        waitForSoundQuestion();
        emulator.press(UP);
        assertEquals(0, state());
        emulator.press(RIGHT_SOFT);
        waitForState(2);
        assertFalse(soundEnabled());
    }

    @Test
    public void titleCursorStartsOnNewGameWithoutSaveAndMenuWraps() throws Exception {
        openMenu();
        assertEquals(2, menuEntry());
        emulator.press('4');
        assertEquals(8, menuEntry());
        emulator.press(RIGHT);
        assertEquals(2, menuEntry());
        emulator.press(LEFT, LEFT, '6');
        assertEquals(8, menuEntry());
    }

    @Test
    public void continueWithoutSaveShowsNoticeAndBackReturns() throws Exception {
        openMenu();
        emulator.press(RIGHT);
        assertEquals(1, menuEntry());
        emulator.press(LEFT_SOFT);
        assertEquals(9, state());
        emulator.press(RIGHT_SOFT);
        assertEquals(3, state());
    }

    @Test
    public void continueWithSaveStartsGameProper() throws Exception {
        saveInSlot1();
        openMenu();
        assertEquals(1, menuEntry());
        emulator.press('5');
        assertEquals((byte) 3, emulator.getStatic("GameContext", "state"));
        assertTrue((Boolean) Emulator.get(Emulator.get(Emulator.get(screen, "gameContext"), "hud"), "continueGame"));
        emulator.waitFor("the menu to be released", () -> Emulator.get(emulator.display.getCurrent(), "gameScreen") == null);
        assertTrue(slot1HasSave());
    }

    @Test
    public void newGameAsksBeforeOverwritingTheSave() throws Exception {
        saveInSlot1();
        openMenu();
        emulator.press(LEFT);
        assertEquals(2, menuEntry());
        emulator.press(LEFT_SOFT);
        assertEquals(10, state());
        emulator.press(RIGHT_SOFT);
        assertEquals(3, state());
        assertTrue(slot1HasSave());

        Object hud = Emulator.get(Emulator.get(screen, "gameContext"), "hud");
        emulator.press(LEFT_SOFT, LEFT_SOFT);
        assertFalse(slot1HasSave());
        assertFalse((Boolean) Emulator.get(hud, "continueGame"));
        assertEquals((byte) 3, emulator.getStatic("GameContext", "state"));
    }

    @Test
    public void moreGamesAsksThePhoneToOpenTheSuiteAddress() throws Exception {
        Vector<String> messages = new Vector<>();
        Message.addListener((level, title, text, error) -> messages.add(text));
        openMenu();
        emulator.press(RIGHT, RIGHT);
        assertEquals(0, menuEntry());
        emulator.press(LEFT_SOFT);
        assertEquals(7, state());
        emulator.press(LEFT_SOFT);
        emulator.waitFor("the platform request", () -> !messages.isEmpty());
        assertTrue(messages.get(0), messages.get(0).endsWith(" http://localhost/more-games"));
        assertEquals(7, state());
        emulator.press(RIGHT_SOFT);
        assertEquals(3, state());
    }

    @Test
    public void soundSettingToggles() throws Exception {
        openMenu();
        emulator.press(LEFT, LEFT, LEFT, LEFT);
        assertEquals(7, menuEntry());
        emulator.press(LEFT_SOFT);
        assertEquals(4, state());
        emulator.press(LEFT_SOFT);
        assertFalse(soundEnabled());
        emulator.press(LEFT_SOFT);
        assertTrue(soundEnabled());
        emulator.press(RIGHT_SOFT);
        assertEquals(3, state());
    }

    @Test
    public void helpAndAboutPageThroughTheirText() throws Exception {
        openMenu();
        emulator.press(LEFT, LEFT);
        assertEquals(3, menuEntry());
        emulator.press(LEFT_SOFT);
        assertEquals(5, state());
        Object box = textBox();
        emulator.waitFor("the help text", () -> !(Boolean) Emulator.call(box, "isEmpty"));
        Vector<?> lines = (Vector<?>) Emulator.get(box, "lines");
        assertEquals("\u0001操作方法\u0002", lines.get(0));
        for (Object line : lines) {
            assertFalse(line.toString(), line.toString().contains("#r") || line.toString().contains("#c"));
        }
        int pages = (Integer) Emulator.call(box, "getPageCount");
        assertEquals((lines.size() + 9) / 10, pages);
        assertTrue(pages > 2);
        emulator.press(DOWN, '8');
        assertEquals(3, Emulator.call(box, "getCurrentPage"));
        emulator.press(UP);
        assertEquals(2, Emulator.call(box, "getCurrentPage"));
        emulator.press('2', '2');
        assertEquals(1, Emulator.call(box, "getCurrentPage"));
        for (int i = 0; i < pages; i++) {
            emulator.press(DOWN);
        }
        assertEquals(pages, Emulator.call(box, "getCurrentPage"));
        emulator.press(RIGHT_SOFT);
        assertEquals(3, state());

        emulator.press(LEFT);
        assertEquals(4, menuEntry());
        emulator.press(LEFT_SOFT);
        assertEquals(6, state());
        emulator.waitFor("the about text", () -> !(Boolean) Emulator.call(box, "isEmpty"));
        String[] about = (String[]) emulator.getStatic("ResourceUtil", "strings");
        assertArrayEquals(new String[] {"#c1晨光工作室#c0#r客服电话：010-55501234"}, about);
        assertEquals(1, Emulator.call(box, "getPageCount"));
        emulator.press(DOWN);
        assertEquals(1, Emulator.call(box, "getCurrentPage"));
    }

    @Test
    public void exitAsksAndYesEndsTheMidlet() throws Exception {
        openMenu();
        emulator.press(LEFT);
        assertEquals(8, menuEntry());
        emulator.press(LEFT_SOFT);
        assertEquals(11, state());
        emulator.press(RIGHT_SOFT);
        assertEquals(3, state());
        emulator.press(LEFT_SOFT);
        emulator.display.keyPressed(LEFT_SOFT);
        emulator.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != emulator.midlet);
    }

    @Test
    public void copyrightNoticeLeadsToMusicPromptAndRightSoftQuits() throws Exception {
        openMenu();
        Object graphics = Image.createImage(240, 320).getGraphics();
        Emulator.call(screen, "drawCopyright", graphics);
        Object box = textBox();
        assertFalse((Boolean) Emulator.call(box, "isEmpty"));
        assertEquals(1, Emulator.call(box, "getPageCount"));

        Emulator.call(screen, "handleHelpKey", LEFT_SOFT);
        assertEquals(1, state());
        assertTrue((Boolean) Emulator.call(box, "isEmpty"));
        emulator.press(RIGHT_SOFT);
        assertEquals(2, state());
        assertFalse(soundEnabled());

        Emulator.call(screen, "handleHelpKey", RIGHT_SOFT);
        emulator.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != emulator.midlet);
    }
}
