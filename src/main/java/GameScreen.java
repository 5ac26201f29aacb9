import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import engine.data.DataLoader;
import engine.render.ui.UiPack;

public class GameScreen {
    
    /**
     * Images are loaded lazily on first draw of the state that needs them and set to null when
     * that state is left or on release, so each is fetched again if needed.
     */
    private Image titleImage;
    private Image musicOnImage;
    private Image musicOffImage;
    private Image backgroundImage;
    private Image menuTopImage;
    private Image menuBottomImage;
    private Image flashM9Image;
    private Image flashM6Image;
    private Image flashM8Image;
    private Image flashM7Image;
    private byte lastKey;
    private final boolean disposed;
    /**
     * Carousel order of menu item ids, indexed by menuCursor; handleMenuKey maps ids to states (0
     * more games, 1 continue, 2 restart, 3 help, 4 about, 7 sound, 8 exit) and uiPack frames are
     * drawn by the same id.
     */
    private byte[] menuOrder;
    /**
     * Index into menuOrder, kept in 0..menuOrder.length-1 by the wrap-around in handleMenuKey.
     */
    private byte menuCursor;
    private Image[] uiImages;
    private UiPack uiPack;
    private StageController stageController;
    private boolean transitioning;
    boolean loaded;
    /**
     * Result of the intro controller's key handling; drawIntro copies it into
     * GameContext.soundEnabled when the intro finishes.
     */
    public boolean keyResult;
    private Image moreImage;
    private Dialog dialog;
    private byte screenState;
    private int dialogTimer;
    /**
     * These byte constants equal the case labels used in draw and handleKey, so assigning one of
     * them to screenState selects that state's draw and key branches.
     */
    private final byte stateIntro;
    private final byte stateMusic;
    private final byte stateTitle;
    private final byte stateMenu;
    private final byte stateSoundMenu;
    private final byte stateHelp;
    private final byte stateAbout;
    private final byte stateMoreGames;
    private final byte stateDialog;
    private final byte stateNoArchive;
    private final byte stateRestart;
    private final byte stateExitConfirm;
    private final byte stateUnused;
    private final byte stateEmpty;
    private final byte stateCopyright;
    private GameContext gameContext;
    private CMidlet midlet;
    // 用这个静态变量来控制是否首次开机进入，只有首次开机才进入片头动画
    private static boolean firstRun = true;
    /**
     * Passed whole to textBox.setText by drawHelp, which splits it into pages.
     */
    static final String helpText = "#c1操作方法#c0#r向右行走：数字键“6”或方向键右，向左行走：数字键“4”或方向键左，向上行走：数字键“2”或方向键上， 向下行走：数字键“8”或方向键下，攻击键：开火键或数字键“5”，技能键：数字键“1”、“3”、“7”、“9”， 对话键：数字键“0”，呼出道具栏：“*键”，施放道具：“#键”，道具栏道具选择：方向键“上”、“下”、“左”、“右”或数字键“2”、“4”、“6”、“8”#r#c1游戏规则#c0#r 武器升级：武器通过累计杀值进行升级，每击杀一名敌兵可累计一点杀值，当杀值满足武器升级要求时，武器自动升级，升级后的武器爆击及伤害值提高，武器最高等级为四级。#r成就：游戏中完成一些特定的要求后获得成就奖励，可获得武器奖励。角色属性列表中的成就菜单可查看每项成就的完成条件。#r 气力值：施放气力技能时消耗，游戏中可自动回复，也可使用道具进行恢复。#r怒气值：游戏中通过积攒怒气值可获得怒技点，使用普通攻击或气力技攻击敌人时自动获得。#r怒技点：施放怒技技能时消耗，通过怒气值累计获得，角色每提升10级会增加额外一个怒技点，最多为9点。#r技能消耗：游戏中的技能消耗可以到角色属性菜单中的技能菜单查看。";

    /**
     * Builds the StageController with the screen size and stores the context and MIDlet; menuOrder
     * is only built when null, so calling init again after release rebuilds it.
     */
    public void init(GameContext gameContext, CMidlet midlet) {
        stageController=new StageController(GameContext.screenWidth, GameContext.screenHeight, -1, true, true);
        this.gameContext = gameContext;
        this.midlet = midlet;
        if (menuOrder == null) {
            // The flag is set to true just before it is tested, so the seven-entry order, which
            // puts the more-games id 0 third, is the one chosen.
            gameContext.moreGamesEnabled = true;
            if (gameContext.moreGamesEnabled) {
                menuOrder = new byte[]{2, 1, 0, 7, 4, 3, 8};
            } else {
                menuOrder = new byte[]{2, 1, 7, 4, 3, 8};
            }
        }
    }

    /**
     * Drops the context, MIDlet and most cached images so they can be collected, then releases the
     * controller; stageController must already exist, so init has to have run first.
     */
    public void release() {
        gameContext = null;
        midlet = null;
        backgroundImage = null;
        flashM9Image = null;
        flashM6Image = null;
        flashM8Image = null;
        flashM7Image = null;
        uiImages = null;
        uiPack = null;
        menuOrder = null;
        stageController.release();
    }

    /**
     * Gives the intro only to the first GameScreen created after the class loads; the static
     * firstRun flag is cleared at once, so later instances start directly on the menu.
     */
    public GameScreen() {
        disposed = false;
        transitioning = false;
        loaded = false;
        keyResult = false;
        screenState = 0;
        dialogTimer = 0;
        stateIntro = 0;
        stateMusic = 1;
        stateTitle = 2;
        stateMenu = 3;
        stateSoundMenu = 4;
        stateHelp = 5;
        stateAbout = 6;
        stateMoreGames = 7;
        stateDialog = 8;
        stateNoArchive = 9;
        stateRestart = 10;
        stateExitConfirm = 11;
        stateUnused = 12;
        stateEmpty = 13;
        stateCopyright = 14;
        if (firstRun) {
            screenState = stateIntro;
            firstRun = false;
        } else {
            screenState = stateMenu;
        }
    }

    /**
     * Dispatches one frame on screenState; a value with no case here, such as 12, draws nothing.
     */
    public void draw(Graphics g) {
        switch (screenState) {
        case 0:
            drawIntro(g);
            break;
        case 1:
            drawMusicToggle(g);
            break;
        case 2:
            drawTitle(g);
            break;
        case 3:
            drawMenu(g);
            break;
        case 4:
            drawSoundMenu(g);
            break;
        case 5:
            drawHelp(g);
            break;
        case 6:
            drawAbout(g);
            break;
        case 7:
            drawMoreGames(g);
            break;
        case 8:
            drawDialog(g);
            break;
        case 9:
            drawNoArchive(g);
            break;
        case 10:
            drawOverwritePrompt(g);
            break;
        case 11:
            stageController.drawConfirm(g);
            break;
        case 13:
            drawEmpty(g);
            break;
        case 14:
            drawCopyright(g);
            break;
        }
    }

    /**
     * Clears to black and lets the controller paint the intro; once the controller reports
     * finished, the screen moves to the title and the sound setting takes the value chosen by keys
     * during the intro.
     */
    private void drawIntro(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameContext.screenWidth, GameContext.screenHeight);
        stageController.paint(g);
        if (stageController.finished) {
            screenState = stateTitle;
            // 片头播放完成
            transitioning = false;
            GameContext.soundEnabled = keyResult;
        }
    }

    /**
     * Draws the two music prompt images meeting at the screen centre with soft-key labels; the
     * images are freed again by handleSoundKey once a choice is made.
     */
    private void drawMusicToggle(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameContext.screenWidth, GameContext.screenHeight);
        if (musicOnImage == null) {
            musicOnImage = ResourceUtil.loadImage("img/music0");
        }
        if (musicOffImage == null) {
            musicOffImage = ResourceUtil.loadImage("img/music1");
        }
        // The two images meet at the screen centre, one above and one below.
        g.drawImage(musicOnImage, GameContext.screenWidth / 2, GameContext.screenHeight / 2, Graphics.HCENTER | Graphics.BOTTOM);
        g.drawImage(musicOffImage, GameContext.screenWidth / 2, GameContext.screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
        g.setColor(16777215);
        GameContext.drawSoftKeys(g, (byte) 2, (byte) 3, 16777215);
    }

    /**
     * Draws the title: background, four logo layers at one shared x, and the top menu image
     * bobbing by the HUD float offset; updateFloat is called after drawing so the next frame uses
     * the new offset.
     */
    private void drawTitle(Graphics g) {
        preloadResources();
        if (backgroundImage == null) {
            backgroundImage = ResourceUtil.loadImage("flash/m5");
        }
        if (menuTopImage == null) {
            menuTopImage = ResourceUtil.loadImage("img/main1");
        }
        if (menuBottomImage == null) {
            menuBottomImage = ResourceUtil.loadImage("img/main2");
        }
        if (flashM9Image == null) {
            flashM9Image = ResourceUtil.loadImage("flash/m9");
        }
        if (flashM6Image == null) {
            flashM6Image = ResourceUtil.loadImage("flash/m6");
        }
        if (flashM8Image == null) {
            flashM8Image = ResourceUtil.loadImage("flash/m8");
        }
        if (flashM7Image == null) {
            flashM7Image = ResourceUtil.loadImage("flash/m7");
        }
        g.drawImage(backgroundImage, 0, 0, 0);
        // The layers are centred on the width of the m9 layer, so with a 240-wide screen and a
        // 100-wide layer all four are drawn at x = 70.
        int logoX = (GameContext.screenWidth - flashM9Image.getWidth()) / 2;
        g.drawImage(flashM6Image, logoX, 0, 0);
        g.drawImage(flashM8Image, logoX, 0, 0);
        g.drawImage(flashM7Image, logoX, 0, 0);
        g.drawImage(flashM9Image, logoX, 0, 0);
        g.setColor(16777215);
        // Placed 20 pixels above the bottom edge plus the current float offset, so the image moves
        // up and down as updateFloat changes the offset.
        g.drawImage(menuTopImage, GameContext.screenWidth / 2, GameContext.screenHeight - 20 + gameContext.hud.floatOffset, Graphics.HCENTER | Graphics.BOTTOM);
        g.drawImage(menuBottomImage, GameContext.screenWidth / 2, GameContext.screenHeight - 2, Graphics.HCENTER | Graphics.BOTTOM);
        gameContext.hud.updateFloat();
    }

    /**
     * Loads the UI images and the frame pack on first use, then draws the menu background and
     * advances the float animation.
     */
    private void drawMenu(Graphics g) {
        // menuTopImage is only drawn on the title screen, so it is dropped once the menu is shown.
        // drawTitle reloads it if needed.
        if (menuTopImage != null) {
            menuTopImage = null;
        }
        if (uiImages == null) {
            uiImages = DataLoader.loadImages("/da/ui1.dat");
        }
        if (uiPack == null) {
            try {
                uiPack = new UiPack(uiImages, "/ui1.bin");
            } catch (IOException e) {
            }
        }
        drawMenuBackground(g);
        gameContext.hud.updateFloat();
    }

    /**
     * Shared by the menu and sound screens: draws the background and the floating logo, the panel
     * frame, the selected menu item and the left/right arrows.
     */
    private void drawMenuBackground(Graphics g) {
        if (backgroundImage == null) {
            backgroundImage = ResourceUtil.loadImage("flash/m5");
        }
        if (menuBottomImage == null) {
            menuBottomImage = ResourceUtil.loadImage("img/main2");
        }
        if (flashM9Image == null) {
            flashM9Image = ResourceUtil.loadImage("flash/m9");
        }
        if (flashM6Image == null) {
            flashM6Image = ResourceUtil.loadImage("flash/m6");
        }
        if (flashM8Image == null) {
            flashM8Image = ResourceUtil.loadImage("flash/m8");
        }
        if (flashM7Image == null) {
            flashM7Image = ResourceUtil.loadImage("flash/m7");
        }
        g.drawImage(backgroundImage, 0, 0, 0);
        int logoX = (GameContext.screenWidth - flashM9Image.getWidth()) / 2;
        g.drawImage(flashM6Image, logoX, gameContext.hud.floatOffset, 0);
        g.drawImage(flashM8Image, logoX, gameContext.hud.floatOffset, 0);
        g.drawImage(flashM7Image, logoX, gameContext.hud.floatOffset, 0);
        g.drawImage(flashM9Image, logoX, gameContext.hud.floatOffset, 0);
        // The item is 64 pixels wide and centred; with a 240-wide screen itemX is 88, and with an
        // 8-wide arrow image the arrows span from x 80 across 72 pixels, framing the item.
        int itemX = GameContext.screenWidth / 2 - 32;
        int panelY = GameContext.screenHeight - 40;
        int arrowWidth = gameContext.hud.arrowImage.getWidth();
        uiPack.drawFrame(g, 11, null, GameContext.screenWidth / 2 - 52, panelY - 10);
        // Item id 0 is shown with its own image rather than a uiPack frame; that image is dropped
        // as soon as another item is selected.
        if (menuOrder[menuCursor] == 0) {
            if (moreImage == null) {
                moreImage = ResourceUtil.loadImage("img/more");
            }
            g.drawImage(moreImage, GameContext.screenWidth / 2, panelY + 15, Graphics.HCENTER | Graphics.BOTTOM);
        } else {
            if (moreImage != null) {
                moreImage = null;
            }
            uiPack.drawFrame(g, menuOrder[menuCursor], null, itemX, panelY);
        }
        gameContext.hud.drawArrows(gameContext.hud.arrowImage, g, 2, itemX - arrowWidth, panelY, 64 + arrowWidth, 0);
        g.drawImage(menuBottomImage, GameContext.screenWidth / 2, GameContext.screenHeight - 2, Graphics.HCENTER | Graphics.BOTTOM);
    }

    private void drawMoreGames(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameContext.screenWidth, GameContext.screenHeight);
        g.setColor(16777215);
        stageController.drawMoreGames(g);
    }

    /**
     * Draws the menu behind a panel, then a label frame and, to its right, icon 6 when sound is on
     * or icon 12 when it is off.
     */
    private void drawSoundMenu(Graphics g) {
        drawMenuBackground(g);
        drawPanel(g, (byte) 2, (byte) 3, 124);
        int iconY = GameContext.screenHeight / 2 - 20;
        uiPack.drawFrame(g, 10, null, GameContext.screenWidth / 2 - 44, iconY);
        g.drawImage(uiImages[GameContext.soundEnabled ? 6 : 12], GameContext.screenWidth / 2 + 30, iconY, 0);
    }

    /**
     * Fills the text box with the help text only while it is empty; entering this state from the
     * menu resets the box, so the text is laid out again each time.
     */
    private void drawHelp(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameContext.screenWidth, GameContext.screenHeight);
        g.setColor(0xFF, 0xFF, 0xFF);
        g.drawString("帮助", GameContext.screenWidth >> 1, 5, Graphics.TOP | Graphics.HCENTER);
        gameContext.hud.drawKeyBar(g, (byte) 6, (byte) 3, 0, GameContext.screenHeight - 22,
                GameContext.screenWidth - 42, uiPack, 1);
        if (gameContext.textBox.isEmpty()) {
            // The text area is 16 pixels narrower than the screen and 48 pixels shorter, leaving
            // room for the title above and the key bar below.
            gameContext.textBox.setText(helpText, GameContext.screenWidth - 16, GameContext.screenHeight - 16 - 32, false, 0, 16777215);
        }
        gameContext.textBox.draw(g, 8, 30);
        // The "current / total" page indicator appears only when the text needs more than one
        // page.
        if (gameContext.textBox.getPageCount() > 1) {
            g.drawString(String.valueOf(gameContext.textBox.getCurrentPage()) + " / " + gameContext.textBox.getPageCount(), GameContext.screenWidth / 2, GameContext.screenHeight - 25, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * Works like drawHelp but without a title line, showing the first string loaded from the about
     * file, which handleMenuKey loads before switching here.
     */
    private void drawAbout(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameContext.screenWidth, GameContext.screenHeight);
        gameContext.hud.drawKeyBar(g, (byte) 6, (byte) 3, 0, GameContext.screenHeight - 22,
                GameContext.screenWidth - 42, uiPack, 1);
        if (gameContext.textBox.isEmpty()) {
            gameContext.textBox.setText(ResourceUtil.strings[0], GameContext.screenWidth - 16, GameContext.screenHeight - 16 - 22, false, 0, 16777215);
        }
        gameContext.textBox.draw(g, 8, 8);
        // get current page number
        if (gameContext.textBox.getPageCount() > 1) {
            g.drawString(String.valueOf(gameContext.textBox.getCurrentPage()) + " / " + gameContext.textBox.getPageCount(), GameContext.screenWidth / 2, GameContext.screenHeight - 25, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * Centres a 167-pixel-wide frame horizontally and a 100-pixel-tall area vertically, then draws
     * a key bar inside it; on a 240x320 screen the frame starts at (36, 110) and the key bar at
     * (40, 188).
     */
    private void drawPanel(Graphics g, byte arrowFlags, byte borderType, int panelHeight) {
        int panelWidth = 167;
        int x = (GameContext.screenWidth - panelWidth) / 2;
        int y = (GameContext.screenHeight - 100) / 2;
        uiPack.drawFrame(g, 0, null, x, y);
        gameContext.hud.drawKeyBar(g, arrowFlags, borderType, x + 4,
                y + 78, panelHeight, uiPack, 1);
    }

    /**
     * Asks updateDialog for a dialog when none exists; nothing is drawn while dialog stays null,
     * and when the dialog reports CLOSED the screen returns to the title.
     */
    private void drawDialog(Graphics g) {
        if (dialog == null) {
            updateDialog();
        }
        if (dialog != null) {
            int centerX = GameContext.screenWidth / 2;
            int centerY = GameContext.screenHeight / 2;
            g.setColor(0);
            g.fillRect(0, 0, GameContext.screenWidth, GameContext.screenHeight);
            dialog.draw(g, centerX, centerY);
            if (dialog.getState() == Dialog.CLOSED) {
                screenState = stateTitle;
                dialogTimer = 0;
            }
        }
    }

    public void updateDialog() {
    }

    public void preloadResources() {
    }

    /**
     * Asks whether restarting may overwrite the save, with the two lines meeting at the screen
     * centre.
     */
    private void drawOverwritePrompt(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameContext.screenWidth, GameContext.screenHeight);
        g.setColor(16777215);
        g.drawString("重新开始游戏将", GameContext.screenWidth / 2, GameContext.screenHeight / 2, Graphics.HCENTER | Graphics.BOTTOM);
        g.drawString("覆盖存档是否继续", GameContext.screenWidth / 2, GameContext.screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
        GameContext.drawSoftKeys(g, (byte) 2, (byte) 3, 16777215);
    }

    private void drawEmpty(Graphics g) {
    }

    /**
     * Draws the menu background with a panel and frame 9 centred on a 115-pixel width.
     */
    private void drawLoadPrompt(Graphics g) {
        drawMenuBackground(g);
        drawPanel(g, (byte) 0, (byte) 1, 138);
        int iconY = GameContext.screenHeight / 2 - 20;
        uiPack.drawFrame(g, 9, null, (GameContext.screenWidth - 115) / 2,
                iconY);
    }

    /**
     * Shows the no-save message with a single soft-key label; handleKey returns to the menu on key
     * -7.
     */
    private void drawNoArchive(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameContext.screenWidth, GameContext.screenHeight);
        g.setColor(16777215);
        g.drawString("无存档", GameContext.screenWidth / 2, GameContext.screenHeight / 2, Graphics.HCENTER | Graphics.BOTTOM);
        GameContext.drawSoftKeys(g, (byte) -1, (byte) 1, 16777215);
    }

    /**
     * Routes a key to the current state; each branch either changes screenState, pages the shared
     * text box, or hands the key to a helper or the controller.
     */
    public void handleKey(int keyCode) {
        switch (screenState) {
        case 0:
            // Keys reach the intro controller only while it accepts input; only -6, -7, FIRE and 5
            // are passed on.
            if (stageController.acceptingInput) {
                switch (keyCode) {
                case -6:
                case -7:
                case Canvas.FIRE:
                case Canvas.KEY_NUM5:
                    keyResult = stageController.handleKey(keyCode, -6, -7, Canvas.FIRE, Canvas.KEY_NUM5);
                default:
                    break;
                }
            }
            break;
        case 1:
            handleSoundKey(keyCode);
            break;
        // Any key leaves the title. The cursor is placed on index 0 (restart) when the first byte
        // of save slot 1 is -1, meaning no save, and otherwise on index 1 (continue).
        case 2:
            screenState = stateMenu;
            if (SaveManager.read((byte) 1, 1)[0] == -1) {
                menuCursor = 0;
            } else {
                menuCursor = 1;
            }
            break;
        case 3:
            handleMenuKey(keyCode);
            break;
        case 4:
            // Key -7 goes back to the menu and key -6 flips the sound setting; drawSoundMenu shows
            // the new icon on the next frame.
            if (keyCode == -7) {
                screenState = stateMenu;
            } else if (keyCode == -6) {
                GameContext.soundEnabled = !GameContext.soundEnabled;
            }
            break;
        case 5:
            if (keyCode == -7) {
                screenState = stateMenu;
            } else if ((keyCode == Canvas.KEY_NUM2) || (keyCode == Canvas.UP)) {
                gameContext.textBox.previousPage();
            } else if ((keyCode == Canvas.KEY_NUM8) || (keyCode == Canvas.DOWN)) {
                gameContext.textBox.nextPage();
            }
            break;
        case 6:
            if (keyCode == -7) {
                screenState = stateMenu;
            } else if ((keyCode == Canvas.KEY_NUM2) || (keyCode == Canvas.UP)) {
                gameContext.textBox.previousPage();
            } else if ((keyCode == Canvas.KEY_NUM8) || (keyCode == Canvas.DOWN)) {
                gameContext.textBox.nextPage();
            }
            break;
        case 7:
            // The controller returns 0 when the more-games screen should close, which sends the
            // player back to the menu.
            if (stageController.handleMoreGamesKey(keyCode, -6, -7, Canvas.FIRE, Canvas.KEY_NUM5, midlet) == 0) {
                screenState = stateMenu;
            }
            break;
        case 8:
            if (keyCode == -7) {
                screenState = stateTitle;
            }
            break;
        case 9:
            if (keyCode == -7) {
                screenState = stateMenu;
            }
            break;
        case 10:
            // Key -6 clears save slot 1, marks a new game and switches the game to state 3; key -7
            // returns to the menu, and both reset the shared text box.
            if (keyCode == -6) {
                SaveManager.clear((byte) 1);
                gameContext.hud.continueGame = false;
                gameContext.textBox.reset();
                GameContext.setState((byte) 3);
            } else if (keyCode == -7) {
                screenState = stateMenu;
                gameContext.textBox.reset();
            }
            break;
        case 11:
            // As with more games, a return value of 0 from the confirm handler closes the prompt
            // and returns to the menu.
            if (stageController.handleConfirmKey(keyCode, -6, -7, Canvas.FIRE, Canvas.KEY_NUM5, midlet) == 0) {
                screenState = stateMenu;
            }
            break;
        case 14:
            handleHelpKey(keyCode);
            break;
        }
    }

    /**
     * Left/right move the cursor with wrap-around; select keys act on the item id at the cursor,
     * not on the cursor index.
     */
    private void handleMenuKey(int keyCode) {
        switch (keyCode) {
        case Canvas.LEFT:
        case Canvas.KEY_NUM4:
            // Wraps from the first item to the last: with seven items, cursor 0 becomes -1 and is
            // set to 6.
            menuCursor = (byte) (menuCursor - 1);
            if (menuCursor < 0) {
                menuCursor = (byte) (menuOrder.length - 1);
            }
            break;
        case Canvas.RIGHT:
        case Canvas.KEY_NUM6:
            // Wraps from the last item to the first: cursor 6 becomes 7, which equals the length,
            // and is set to 0.
            menuCursor = (byte) (menuCursor + 1);
            if (menuCursor >= menuOrder.length) {
                menuCursor = 0;
            }
            break;
        case -6:
        case Canvas.FIRE:
        case Canvas.KEY_NUM5:
            switch (menuOrder[menuCursor]) {
            case 0:
                screenState = stateMoreGames;
                break;
            case 1:
                // Continue reads save slot 1; a first byte of -1 means there is no save, so the
                // no-save notice is shown instead of starting the game.
                byte[] archiveData = SaveManager.read((byte) 1, 1);
                if (archiveData[0] == -1) {
                    screenState = stateNoArchive;
                } else {
                    // Marks the game as continued and clears the text box before switching the
                    // game to state 3.
                    gameContext.hud.continueGame = true;
                    gameContext.textBox.reset();
                    GameContext.setState((byte) 3);
                }
                break;
            case 2:
                screenState = stateRestart;
                // Each state that fills the text box resets it on entry, so its draw method lays
                // out its own text instead of the previous one.
                gameContext.textBox.reset();
                break;
            case 3:
                screenState = stateHelp;
                gameContext.textBox.reset();
                break;
            case 4:
                screenState = stateAbout;
                // The about text must be loaded before the state is drawn, because drawAbout reads
                // ResourceUtil.strings[0].
                ResourceUtil.loadStrings("/about.dat");
                gameContext.textBox.reset();
                break;
            case 7:
                screenState = stateSoundMenu;
                break;
            case 8:
                screenState = stateExitConfirm;
                break;
            }
        }
    }

    /**
     * Key -6 turns sound on and key -7 turns it off; both free the two music images and go to the
     * title, and other keys are ignored.
     */
    private void handleSoundKey(int keyCode) {
        if (keyCode == -6) {
            GameContext.soundEnabled = true;
            musicOnImage = null;
            musicOffImage = null;
            screenState = stateTitle;
        } else if (keyCode == -7) {
            GameContext.soundEnabled = false;
            musicOnImage = null;
            musicOffImage = null;
            screenState = stateTitle;
        }
    }

    public void handleKeyRelease(int keyCode) {
    }

    public void handleHelpKey(int keyCode) {
        if ((keyCode == Canvas.KEY_NUM2) || (keyCode == Canvas.UP)) {
            gameContext.textBox.previousPage();
        } else if ((keyCode == Canvas.KEY_NUM8) || (keyCode == Canvas.DOWN)) {
            gameContext.textBox.nextPage();
        } else if (keyCode == -6 || keyCode == Canvas.FIRE || keyCode == Canvas.KEY_NUM5) {
            screenState = stateMusic;
            gameContext.textBox.reset();
        } else if (keyCode == -7) {
            midlet.quit();
        }
    }

    public void drawCopyright(Graphics g) {
        String text = "您正在使用的应用程序由晨光工作室开发，并拥有其全部知识产权和版权。此应用程序为演示版本，只提供于合作伙伴演示使用，任何未经本公司授权的传播和使用行为，本公司都将追究其相关的法律责任。";
        g.setColor(0);
        g.fillRect(0, 0, GameContext.screenWidth, GameContext.screenHeight);
        g.setColor(16777215);
        g.drawString("版权声明", GameContext.screenWidth >> 1, 10, Graphics.TOP | Graphics.HCENTER);
        if (gameContext.textBox.isEmpty()) {
            // The text height is rounded down to a multiple of 25: on a 320-high screen (320 - 50)
            // / 25 * 25 gives 270 / 25 = 10, then 250.
            gameContext.textBox.setText(text, GameContext.screenWidth - 20, (GameContext.screenHeight - 50) / 25 * 25, false, 0, 16777215);
        }
        gameContext.textBox.draw(g, 10, 30);
        // 获取当前页数
        if (gameContext.textBox.getPageCount() > 1) {
            g.drawString(String.valueOf(gameContext.textBox.getCurrentPage()) + " / " + gameContext.textBox.getPageCount(), GameContext.screenWidth / 2, GameContext.screenHeight - 25, Graphics.TOP | Graphics.HCENTER);
        }
        GameContext.drawSoftKeys(g, (byte) 2, (byte) 3, 16777215);
    }
}
