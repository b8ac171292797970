/*
 * Runs the menu side of the game as a full-screen canvas that switches among splash, main menu,
 * score, help and about screens through one static state string. The touch, key and paint handlers
 * all branch on that string. Each screen's images are loaded on demand by a load method and
 * dropped by a matching release method, so mostly the current screen's artwork stays referenced.
 * The constructor reads the saved best score from the record store, loads the splash image and the
 * shared back button, then starts a splash loader thread. Choosing the start item hands the
 * display to a new PongCanvas.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

import package1.DualPong;

public class MainCanvas extends Canvas {

    /**
     * Menu cursor index from 1 to 5, in the order start game, score, about, help, exit; keys move
     * it and updatePointerX turns it into a pointer x position.
     */
    public static int selectedItem = 1;
    /**
     * Pointer position on the menu; pointerX follows selectedItem, while pointerY is only ever set
     * to 215 in this class.
     */
    public static int pointerX = 165;
    public static int pointerY = 215;
    public RecordStore recordStore;
    private PongCanvas gameScreen;
    /**
     * Current screen name. Every check uses ==, which compares references, so a value matches only
     * when it is the same String instance as the literal being tested; literals with equal text
     * share one instance.
     */
    private static String state = "Splash";
    Image splashImage = null;
    private Image backgroundImage;
    private Image pointerImage;
    /**
     * The menu pointer button is public and static, and releaseMainMenuImages does not clear it,
     * unlike the other menu buttons.
     */
    public static Button pointerButton;
    private Image startGameImage;
    private static Button startGameButton;
    private Image scoreImage;
    private static Button scoreButton;
    private Image helpImage;
    private static Button helpButton;
    private Image aboutImage;
    private static Button aboutButton;
    private Image exitImage;
    private static Button exitButton;
    Image scoreScreenImage;
    Image helpScreenImage;
    Image aboutScreenImage;
    private Image facebookBigImage;
    private static Button facebookBigButton;
    private Image twitterBigImage;
    private static Button twitterBigButton;
    private Image facebookSmallImage;
    private static Button facebookSmallButton;
    private Image twitterSmallImage;
    private static Button twitterSmallButton;
    private Image backImage;
    private static Button backButton;

    /**
     * Y of the last press, kept so pointerReleased can detect a downward swipe.
     */
    static int lastPointerY;
    /**
     * Best score pair parsed from the record store and drawn on the score screen as "score :
     * opponent".
     */
    public static int highScore = 0;
    public static int highOpponentScore = 0;
    public String record_data;
    

    protected void showNotify() {
    }

    protected void hideNotify() {
    }

    public MainCanvas() {
        this.setFullScreenMode(true);
        // Static fields outlive any one canvas, so each new canvas resets the cursor to item 1 at
        // x 165.
        selectedItem = 1;
        pointerX = 165;
        pointerY = 215;

        record_data = readRecord();
        // A record reads as "score|opponent score", e.g. "120|7" gives 120 and 7. The default "0"
        // (length 1) is skipped. Longer records must contain '|', or the substring calls throw.
        if (record_data.length() > 2) {
            int index = record_data.indexOf('|');
            highScore = Integer.parseInt(record_data.substring(0, index));
            highOpponentScore = Integer.parseInt(record_data.substring(index + 1, record_data.length()));
        }

        // The splash image is only needed while the static state still holds "Splash", its initial
        // value.
        if (state == "Splash") {
            try {
                splashImage = Image.createImage("/Splash.png");
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        try {
            backImage = Image.createImage("/MainMenu/btn_Back.png");
        } catch (IOException ioe) {
            System.out.println(ioe);
        }
        // The back button is made once here and never released, because the score, about and help
        // screens all paint it and test presses against it. It needs backImage to have loaded.
        backButton = new Button(backImage.getWidth(), backImage.getHeight(), Graphics.TOP | Graphics.LEFT, backImage);
        backButton.setPosition(205, 5);

        // Runs SplashLoader on its own thread with this canvas, so the constructor returns without
        // waiting for it.
        startSplashLoader();

    }

    /**
     * Starts the splash loader thread.
     */
    private void startSplashLoader() {
        Thread splashLoaderThread = new Thread(new SplashLoader(this));
        splashLoaderThread.start();
    }

    /**
     * Each call re-reads every main menu image and builds fresh buttons. Paint calls this on every
     * repaint in Main_Menu, which is how a changed pointerX reaches the pointer button. It always
     * returns true, so the callers' checks always pass.
     */
    boolean loadMainMenuImages() {
        try {
            backgroundImage = Image.createImage("/MainMenu/background.png");
            pointerImage = Image.createImage("/MainMenu/MenuPointer.png");
            startGameImage = Image.createImage("/MainMenu/btn_StartGame.png");
            scoreImage = Image.createImage("/MainMenu/btn_Score.png");
            aboutImage = Image.createImage("/MainMenu/btn_About.png");
            helpImage = Image.createImage("/MainMenu/btn_Help.png");
            exitImage = Image.createImage("/MainMenu/btn_Exit.png");
        } catch (IOException ioe) {
            System.out.println(ioe);
        }
        pointerButton = new Button(pointerImage.getWidth(), pointerImage.getHeight(), Graphics.TOP | Graphics.LEFT, pointerImage);
        startGameButton = new Button(startGameImage.getWidth(), startGameImage.getHeight(), Graphics.TOP | Graphics.LEFT, startGameImage);
        scoreButton = new Button(scoreImage.getWidth(), scoreImage.getHeight(), Graphics.TOP | Graphics.LEFT, scoreImage);
        aboutButton = new Button(aboutImage.getWidth(), aboutImage.getHeight(), Graphics.TOP | Graphics.LEFT, aboutImage);
        helpButton = new Button(helpImage.getWidth(), helpImage.getHeight(), Graphics.TOP | Graphics.LEFT, helpImage);
        exitButton = new Button(exitImage.getWidth(), exitImage.getHeight(), Graphics.TOP | Graphics.LEFT, exitImage);

        pointerButton.setPosition(pointerX, pointerY);
        // The menu buttons sit in one row at y 231, spaced 25 px apart from x 160 down to x 60.
        // Each pointer x from updatePointerX is 5 px to the right of its button.
        startGameButton.setPosition(160, 231);
        scoreButton.setPosition(135, 231);
        aboutButton.setPosition(110, 231);
        helpButton.setPosition(85, 231);
        exitButton.setPosition(60, 231);
        return true;
    }

    boolean loadScoreImages() {
        try {
            scoreScreenImage = Image.createImage("/MainMenu/Score/Score.png");
        } catch (IOException ioe) {
            System.out.println(ioe);
        }
        return true;
    }

    boolean loadAboutImages() {
        try {
            aboutScreenImage = Image.createImage("/MainMenu/About/About.png");
            facebookBigImage = Image.createImage("/MainMenu/About/fbBig.png");
            twitterBigImage = Image.createImage("/MainMenu/About/twitBig.png");
            facebookSmallImage = Image.createImage("/MainMenu/About/fbSmall.png");
            twitterSmallImage = Image.createImage("/MainMenu/About/twitSmall.png");
        } catch (IOException ioe) {
            System.out.println(ioe);
        }
        // The buttons are built after the try block, so all four link images must have loaded.
        facebookBigButton = new Button(facebookBigImage.getWidth(), facebookBigImage.getHeight(), Graphics.TOP | Graphics.LEFT, facebookBigImage);
        twitterBigButton = new Button(twitterBigImage.getWidth(), twitterBigImage.getHeight(), Graphics.TOP | Graphics.LEFT, twitterBigImage);
        facebookSmallButton = new Button(facebookSmallImage.getWidth(), facebookSmallImage.getHeight(), Graphics.TOP | Graphics.LEFT, facebookSmallImage);
        twitterSmallButton = new Button(twitterSmallImage.getWidth(), twitterSmallImage.getHeight(), Graphics.TOP | Graphics.LEFT, twitterSmallImage);
        facebookBigButton.setPosition(54, 213);
        twitterBigButton.setPosition(54, 245);
        facebookSmallButton.setPosition(7, 270);
        twitterSmallButton.setPosition(7, 295);

        return true;
    }

    boolean loadHelpImages() {
        try {
            helpScreenImage = Image.createImage("/MainMenu/Help/Help.png");
        } catch (IOException ioe) {
            System.out.println(ioe);
        }
        return true;
    }

    /**
     * Handles a press in stages. The main menu branch may change the state, and the later About,
     * Help and Score blocks then run in the same call for the new state, loading its images before
     * the repaint. For example, a press on the score button sets "Score", releases the menu images
     * and then loads the score image at once.
     */
    protected void pointerPressed(int x, int y) {
        if (state == "Main_Menu") {
            // Rebuilds the menu buttons first, since an earlier release may have set them to null
            // before contains is called on them.
            loadMainMenuImages();
            if (startGameButton.contains(x, y)) {
                // The new game canvas is stored both here and on the DualPong instance before it
                // is made current; state stays "Main_Menu".
                DualPong.instance.game = gameScreen = new PongCanvas();
                DualPong.instance.display.setCurrent(gameScreen);
                releaseMainMenuImages();
            } else if (scoreButton.contains(x, y)) {
                state = "Score";
                releaseMainMenuImages();
            } else if (aboutButton.contains(x, y)) {
                state = "About";
                releaseMainMenuImages();
            } else if (helpButton.contains(x, y)) {
                state = "Help";
                System.out.println("Help");
                releaseMainMenuImages();
            } else if (exitButton.contains(x, y)) {
                // The empty state matches no branch in paint, so nothing is drawn after exit is
                // chosen.
                state = "";
                DualPong.getInstance().destroyApp(true);
                releaseMainMenuImages();
            }
        }
        if (state == "About") {
            loadAboutImages();
            if (facebookBigButton.contains(x, y)) {
                try {
                    // platformRequest returns true when the platform needs the MIDlet to exit
                    // before it can handle the request, so the app then ends itself with
                    // notifyDestroyed. The same pattern repeats for each of the four link buttons.
                    boolean result = DualPong.getInstance().platformRequest("http://www.facebook.com/examplestudio");
                    if (result) {
                        DualPong.getInstance().notifyDestroyed();
                    }
                } catch (Exception ex) {
                    System.out.println(ex);
                }
            } else if (twitterBigButton.contains(x, y)) {
                try {
                    boolean result = DualPong.getInstance().platformRequest("http://twitter.com/examplestudio");
                    if (result) {
                        DualPong.getInstance().notifyDestroyed();
                    }
                } catch (Exception ex) {
                    System.out.println(ex);
                }
            } else if (facebookSmallButton.contains(x, y)) {
                try {
                    boolean result = DualPong.getInstance().platformRequest("http://www.facebook.com/exampleuser");
                    if (result) {
                        DualPong.getInstance().notifyDestroyed();
                    }
                } catch (Exception ex) {
                    System.out.println(ex);
                }
            } else if (twitterSmallButton.contains(x, y)) {
                try {
                    boolean result = DualPong.getInstance().platformRequest("http://twitter.com/example_user");
                    if (result) {
                        DualPong.getInstance().notifyDestroyed();
                    }
                } catch (Exception ex) {
                    System.out.println(ex);
                }
            }
        }

        if (state == "Help") {
            loadHelpImages();
        }

        if (state == "Score") {
            loadScoreImages();
        }

        if (backButton.contains(x, y)) {
            // release the images of the screen being left
            if (state == "About") {
                releaseAboutImages();
            }
            if (state == "Help") {
                releaseHelpImages();
            }
            if (state == "Score") {
                releaseScoreImages();
            }
            // The back button is tested in every state, including Main_Menu, where a hit just sets
            // the same state again.
            state = "Main_Menu";
        }


        repaint();

        // This is saved after the repaint request, so pointerReleased can compare the release
        // point against where this press began.
        lastPointerY = y;
    }

    protected void pointerReleased(int x, int y) {
        // A downward drag of more than 10 px on a sub-screen returns to the menu. For example, a
        // press at y 100 and a release at y 115 gives 15 > 10 with 100 < 115. A release at y 105,
        // or any upward drag, leaves the state alone. This path does not call the sub-screen's
        // release method.
        if (state == "Score" || state == "Help" || state == "About") {
            if (Math.abs(y - lastPointerY) > 10 && lastPointerY < y) {
                state = "Main_Menu";
                repaint();
            }
        }

    }

    protected void keyPressed(int keyCode) {
        System.out.println(keyCode);
        if (state == "Main_Menu") {
            // keyCode -3 or KEY_NUM4 raises selectedItem and -4 or KEY_NUM6 lowers it, clamped to
            // 1..5. Higher items have smaller pointer x, so raising moves the pointer left, e.g.
            // from item 2 at x 140 to item 3 at x 115.
            if (keyCode == -3 || keyCode == Canvas.KEY_NUM4) {
                if (selectedItem < 5) {
                    selectedItem = selectedItem + 1;
                    updatePointerX();
                }
            } else if (keyCode == -4 || keyCode == Canvas.KEY_NUM6) {
                if (selectedItem > 1) {
                    selectedItem = selectedItem - 1;
                    updatePointerX();
                }
            }

            // Activation is checked after the move in the same call, and each item has the same
            // effect as the matching touch button.
            if (keyCode == -5 || keyCode == Canvas.KEY_NUM5) {
                if (selectedItem == 1) {
                    DualPong.instance.game = gameScreen = new PongCanvas();
                    DualPong.instance.display.setCurrent(gameScreen);
                    releaseMainMenuImages();
                } else if (selectedItem == 2) {
                    state = "Score";
                    releaseMainMenuImages();
                } else if (selectedItem == 3) {
                    state = "About";
                    releaseMainMenuImages();
                } else if (selectedItem == 4) {
                    state = "Help";
                    releaseMainMenuImages();
                } else if (selectedItem == 5) {
                    state = "";
                    DualPong.getInstance().destroyApp(true);
                    releaseMainMenuImages();
                }
            }
        }
        // This block also runs right after activation has set a sub-screen. The activation keys
        // differ from these return keys, so one press cannot both open a screen and leave it.
        if (state == "Score" || state == "Help" || state == "About") {
            if (keyCode == -7 || keyCode == -1 || keyCode == Canvas.KEY_NUM2) {
                state = "Main_Menu";
            }
        }

        this.repaint();
    }

    /**
     * Maps items 1 to 5 to x 165, 140, 115, 90 and 65, a 25 px step; any other value leaves
     * pointerX unchanged. Only the variable changes here; the pointer button moves the next time
     * loadMainMenuImages runs.
     */
    public static void updatePointerX() {
        if (selectedItem == 1) {
            pointerX = 165;
        } else if (selectedItem == 2) {
            pointerX = 140;
        } else if (selectedItem == 3) {
            pointerX = 115;
        } else if (selectedItem == 4) {
            pointerX = 90;
        } else if (selectedItem == 5) {
            pointerX = 65;
        }
    }

    /**
     * The state branches are separate ifs, but a state value matches at most one of them.
     */
    protected void paint(Graphics g) {
        if (state == "Splash") {
            g.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        }

        if (state == "Main_Menu") {
            if (loadMainMenuImages()) {
                g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                pointerButton.paint(g);
                startGameButton.paint(g);
                scoreButton.paint(g);
                helpButton.paint(g);
                aboutButton.paint(g);
                exitButton.paint(g);
            }
        }

        if (state == "Score") {
            if (loadScoreImages()) {
                g.setColor(0xffffff);
                g.fillRect(0, 0, getWidth(), getHeight());
                g.drawImage(scoreScreenImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.setColor(0x000000);
                // The text is drawn unrotated into a 250 by 40 off-screen image, centred at x 125
                // with lines at y 0 and y 20. It is then copied rotated 90 degrees, so the 40 by
                // 250 result is centred at (120, 160).
                Image image = Image.createImage(250, 40);
                image.getGraphics().drawString("YOUR HIGH SCORE IS", 125, 0, Graphics.HCENTER | Graphics.TOP);
                image.getGraphics().drawString(highScore + " : " + highOpponentScore, 125, 20, Graphics.HCENTER | Graphics.TOP);
                g.drawRegion(image, 0, 0, 250, 40, Sprite.TRANS_ROT90, 120, 160, Graphics.VCENTER | Graphics.HCENTER);
                backButton.paint(g);
            }
        }

        if (state == "About") {
            if (loadAboutImages()) {
                g.setColor(0xffffff);
                g.fillRect(0, 0, getWidth(), getHeight());
                g.drawImage(aboutScreenImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                facebookBigButton.paint(g);
                twitterBigButton.paint(g);
                facebookSmallButton.paint(g);
                twitterSmallButton.paint(g);
                backButton.paint(g);
            }
        }

        if (state == "Help") {
            if (loadHelpImages()) {
                g.setColor(0xffffff);
                g.fillRect(0, 0, getWidth(), getHeight());
                g.drawImage(helpScreenImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                backButton.paint(g);
            }
        }
    }

    /**
     * The release methods drop the image references, including the buttons that hold them, and ask
     * for garbage collection with System.gc. The matching load methods rebuild them when the
     * screen is shown again.
     */
    void releaseSplashImage() {
        splashImage = null;
        System.gc();
    }

    /**
     * The pointer image, the pointer button and the shared back button are kept.
     */
    void releaseMainMenuImages() {
        backgroundImage = null;
        startGameImage = null;
        startGameButton = null;
        scoreImage = null;
        scoreButton = null;
        helpImage = null;
        helpButton = null;
        aboutImage = null;
        aboutButton = null;
        exitImage = null;
        exitButton = null;
        System.gc();
    }

    void releaseScoreImages() {
        scoreScreenImage = null;
        System.gc();
    }

    void releaseHelpImages() {
        helpScreenImage = null;
        System.gc();
    }

    void releaseAboutImages() {
        aboutScreenImage = null;
        facebookBigImage = null;
        facebookBigButton = null;
        twitterBigImage = null;
        twitterBigButton = null;
        facebookSmallImage = null;
        facebookSmallButton = null;
        twitterSmallImage = null;
        twitterSmallButton = null;
        System.gc();
    }

    /**
     * Opens or creates the "DualPong" store, reads record ids 1 up to the record count in turn,
     * and keeps the text of the last one read. It returns "0" when the store is empty. Any
     * exception ends reading silently and returns whatever was read last.
     */
    public String readRecord() {
        String record = "0";
        try {
            recordStore = RecordStore.openRecordStore("DualPong", true);
            for (int i = 1; i <= recordStore.getNumRecords(); i++) {
                byte bRec[] = new byte[(recordStore.getRecordSize(i))];
                int record_length = recordStore.getRecord(i, bRec, 0);
                System.out.println("Record : " + new String(bRec, 0, record_length));
                record = new String(bRec, 0, record_length);
            }
            recordStore.closeRecordStore();
        } catch (Exception e) {
        }
        return record;
    }

    static String getState() {
        return state;
    }

    /**
     * Other classes set the screen here, and the stored value is returned. States are compared
     * with ==, so callers must pass the same literals this class tests.
     */
    static String setState(String arg) {
        state = arg;
        return arg;
    }
}
