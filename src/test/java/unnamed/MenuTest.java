/*
 * Checks the main menu's jobs in the running emulator: the splash, moving and choosing items by
 * key and tap, reading the stored score, the About links, Help, the ways back, and exit.
 * NAME_ASCENDING runs job01 to job12 in order, so job12 ends the MIDlet after every other job. The
 * rule test runs after that, which is fine because it only builds Button objects. The splash can
 * be seen only once, so start observes it before any test and keeps the results in static fields.
 */
package unnamed;

import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

import package1.DualPong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The menu's jobs, in the order of ../shared/jobs.md: the first sees the splash, the last exits. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest
{
    static boolean firstSplash;
    static boolean secondSplash;
    static long splashMillis;

    @BeforeClass
    public static void start()
    {
        // Timing starts before Phone.start, so splashMillis covers the launch and both splashes. A
        // splash is seen only if this class is the first to start the MIDlet in the JVM.
        long started = System.currentTimeMillis();
        Phone.start();
        Phone.waitFor("the splash", () -> Phone.current() instanceof MainCanvas);
        MainCanvas canvas = (MainCanvas) Phone.current();
        Image first = canvas.splashImage;
        firstSplash = first != null && MainCanvas.getState() == "Splash";
        // The second splash is recognised by a different image object, not by a state change.
        Phone.waitFor("the second splash", () -> canvas.splashImage != first);
        secondSplash = canvas.splashImage != null && MainCanvas.getState() == "Splash";
        Phone.menu();
        // The time includes Phone.menu's 200 ms wait for the buttons.
        splashMillis = System.currentTimeMillis() - started;
    }

    @Test
    public void job01StartShowsBothSplashesThenTheMenu()
    {
        assertTrue(firstSplash);
        assertTrue(secondSplash);
        assertTrue(splashMillis >= 2000);
        assertNull(Phone.menu().splashImage);
        assertNotNull(MainCanvas.pointerButton);
    }

    @Test
    public void job02KeysMoveThePointerBetweenItsEndsAndSelectOpensTheItem()
    {
        Phone.menu();
        // Items are 25 px apart: item 1 has the pointer at x 165 and item 5 at x 65.
        Phone.key(-4);
        assertEquals(1, MainCanvas.selectedItem);
        assertEquals(165, MainCanvas.pointerX);
        // Five presses from item 1 stop at item 5, so both -3 and 52 move one way and end there.
        Phone.key(-3, 52, -3, 52, -3);
        assertEquals(5, MainCanvas.selectedItem);
        assertEquals(65, MainCanvas.pointerX);
        // 54 moves back one item, to item 4 at x 90.
        Phone.key(54);
        assertEquals(90, MainCanvas.pointerX);
        Phone.key(53);
        assertSame("Help", MainCanvas.getState());
        Phone.key(-7);
        // Back from Help keeps the selection on item 4, so two presses of -4 reach item 2, Score.
        Phone.key(-4, -4, -5);
        assertSame("Score", MainCanvas.getState());
        Phone.key(-7);
    }

    @Test
    public void job03TapOpensTheItem()
    {
        Phone.menu();
        // x 145 is near item 2's pointer x of 140, which opens Score.
        Phone.tap(145, 270);
        assertSame("Score", MainCanvas.getState());
        Phone.key(-7);
    }

    @Test
    public void job04ScoreShowsTheStoredRecord() throws Exception
    {
        // An empty store reads as "0", which is skipped.
        MainCanvas.highScore = 5;
        reopenMenu();
        // The value set above survives the new menu reading the store.
        assertEquals(5, MainCanvas.highScore);

        RecordStore store = RecordStore.openRecordStore("DualPong", true);
        // All 5 bytes of "120|7" are stored as one record.
        store.addRecord("120|7".getBytes(), 0, 5);
        store.closeRecordStore();
        MainCanvas canvas = reopenMenu();
        // The new menu starts on item 1, so one -3 reaches Score.
        Phone.key(-3, -5);
        assertSame("Score", MainCanvas.getState());
        Phone.waitFor("the score screen", () -> canvas.scoreScreenImage != null);
        assertEquals(120, MainCanvas.highScore);
        assertEquals(7, MainCanvas.highOpponentScore);
        Phone.key(-7);
    }

    /**
     * A new menu, which reads the record again, as the end of a match makes it. The match is
     * started by a tap with the pointer elsewhere; the new menu's pointer and selection are on Start.
     */
    private static MainCanvas reopenMenu()
    {
        Phone.menu();
        // With the pointer moved to item 2, tapping at x 170, near item 1, still starts a match,
        // so a tap picks by position.
        Phone.key(-3);
        Phone.tap(170, 270);
        Phone.waitFor("a match", () -> Phone.current() instanceof PongCanvas);
        // In the match, -7 pauses, and -3 then -5 return to the menu, as leave does in MatchTest.
        Phone.key(-7, -3, -5);
        return Phone.menu();
    }

    @Test
    public void job05AboutLinksAskThePhoneToOpenThePage()
    {
        // The listener may run on another thread, so a synchronized Vector collects the texts.
        List<String> messages = new Vector<>();
        Message.addListener((level, title, text, cause) -> messages.add(text));
        Phone.menu();
        Phone.tap(120, 270);
        assertSame("About", MainCanvas.getState());
        // Four taps on the link positions should each send one page request through the emulator's
        // Message listeners.
        Phone.tap(79, 227);
        Phone.tap(79, 259);
        Phone.tap(17, 280);
        Phone.tap(17, 305);
        Phone.waitFor("four page requests", () -> messages.size() >= 4);
        String all = String.join("\n", messages);
        // The joined text is the assertion message, so a failure shows every request that arrived.
        for (String url : new String[] {"http://www.facebook.com/examplestudio", "http://twitter.com/examplestudio",
                "http://www.facebook.com/exampleuser", "http://twitter.com/example_user"})
            assertTrue(all, all.contains(url));
        assertSame("About", MainCanvas.getState());
        Phone.key(-7);
    }

    @Test
    public void job06HelpOpens()
    {
        MainCanvas canvas = Phone.menu();
        Phone.tap(95, 270);
        assertSame("Help", MainCanvas.getState());
        Phone.waitFor("the help screen", () -> canvas.helpScreenImage != null);
        Phone.key(-7);
    }

    @Test
    public void job07BackByButtonKeysAndDragDown()
    {
        MainCanvas canvas = Phone.menu();
        Phone.tap(145, 270);
        Phone.waitFor("the score screen", () -> canvas.scoreScreenImage != null);
        // The tap at (220, 20) is the back button; leaving Score also releases its image.
        Phone.tap(220, 20);
        assertSame("Main_Menu", MainCanvas.getState());
        assertNull(canvas.scoreScreenImage);

        // Each of these three key codes must return from Help.
        for (int code : new int[] {-7, -1, 50})
        {
            Phone.tap(95, 270);
            assertSame("Help", MainCanvas.getState());
            Phone.key(code);
            assertSame("Main_Menu", MainCanvas.getState());
        }

        Phone.tap(120, 270);
        // A drag up of 15 px keeps About open, and a drag down of 11 px goes back.
        Phone.drag(120, 115, 120, 100);
        assertSame("About", MainCanvas.getState());
        Phone.drag(120, 100, 120, 111);
        assertSame("Main_Menu", MainCanvas.getState());
    }

    @Test
    public void job12ExitEndsTheMidlet()
    {
        Phone.menu();
        // Four presses reach item 5, the one at x 65.
        Phone.key(-3, -3, -3, -3);
        // The last key ends the MIDlet and its event thread with it, so it is not waited for.
        Phone.display().keyPressed(-5);
        // The test waits until the emulator's current MIDlet is no longer this game's instance.
        Phone.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != DualPong.instance);
        assertSame("", MainCanvas.getState());
    }

    @Test
    public void ruleButtonContainsPointsInsideItsBorder()
    {
        // contains accepts only points strictly inside the border: this 30 by 30 button spans x
        // 205 to 235 and y 5 to 35, so 206 and 234 are in, while 205, 235 and y 35 are out.
        Button topLeft = new Button(30, 30, Graphics.TOP | Graphics.LEFT, null);
        topLeft.setPosition(205, 5);
        assertTrue(topLeft.contains(206, 6));
        assertTrue(topLeft.contains(234, 34));
        assertFalse(topLeft.contains(205, 20));
        assertFalse(topLeft.contains(235, 20));
        assertFalse(topLeft.contains(220, 35));

        // The HCENTER anchor at x 120 spans x 100 to 140, and TOP at y 0 spans y 0 to 20.
        Button topCentre = new Button(40, 20, Graphics.TOP | Graphics.HCENTER, null);
        topCentre.setPosition(120, 0);
        assertTrue(topCentre.contains(101, 1));
        assertTrue(topCentre.contains(139, 19));
        assertFalse(topCentre.contains(100, 10));
        assertFalse(topCentre.contains(140, 10));
        assertFalse(topCentre.contains(120, 20));

        // BOTTOM and RIGHT anchored at (120, 100) span x 80 to 120 and y 80 to 100.
        Button bottomRight = new Button(40, 20, Graphics.BOTTOM | Graphics.RIGHT, null);
        bottomRight.setPosition(120, 100);
        assertTrue(bottomRight.contains(81, 81));
        assertTrue(bottomRight.contains(119, 99));
        assertFalse(bottomRight.contains(121, 90));
        assertFalse(bottomRight.contains(100, 101));
    }
}
