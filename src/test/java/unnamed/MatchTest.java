/*
 * Drives a match through the Phone helper, which sends keys and pointer events to the emulated
 * display and reads or writes the match's private fields by reflection. Each test opens a match
 * from the menu with Phone.match and checks its state, fields or the saved record. leave then
 * returns to the menu and fails the test if any thread died. finish fixes the scores and lets the
 * timer run out, so the match's own loop decides and saves the result. Tests share static fields
 * such as MainCanvas.highScore, so each test sets the values it relies on first.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The match's jobs and the rules they rest on. Each test starts from the menu and ends there. */
public class MatchTest
{
    @BeforeClass
    public static void start()
    {
        // Phone.start launches the MIDlet only when none runs yet, so this class shares one MIDlet
        // with the other test classes in the JVM.
        Phone.start();
    }

    @After
    public void leave()
    {
        // A match that has already gone back runs no more, though the menu may not show yet.
        if (Phone.current() instanceof PongCanvas && ((PongCanvas) Phone.current()).running)
        {
            // A playing match is paused first, because the way back to the menu is in the pause
            // menu.
            if (((PongCanvas) Phone.current()).state == "Play")
                Phone.key(-7);
            // The rule test shows -3 moves the pause selection to item 2; -5 chooses that item.
            Phone.key(-3, -5);
        }
        Phone.menu();
        // crash keeps the first uncaught exception from any thread, so a match loop that died
        // during the test fails it here.
        assertNull(Phone.crash);
    }

    @Test
    public void job08StartOpensARunningMatchWhoseBallMoves()
    {
        PongCanvas game = Phone.match();
        assertSame("Play", game.state);
        assertTrue(game.running);
        Object x = Phone.get(game, "ballX");
        Object y = Phone.get(game, "ballY");
        // Both coordinates must change, so a ball moving along one axis only keeps this waiting
        // until the five-second limit.
        Phone.waitFor("the ball to move", () -> !x.equals(Phone.get(game, "ballX")) && !y.equals(Phone.get(game, "ballY")));
        Phone.waitFor("the timer to run", () -> game.timeLeft < 98);
    }

    @Test
    public void job09KeysTapsAndDragsSteerThePaddles()
    {
        PongCanvas game = Phone.match();
        Phone.key(-3);
        assertEquals(-6.0, Phone.get(game, "playerHDx"));
        Phone.key(54);
        assertEquals(6.0, Phone.get(game, "playerHDx"));
        // The paddle keeps moving at 6 per pass and stops at x 190.
        Phone.waitFor("the top paddle at its right end", () -> (Integer) Phone.get(game, "playerHX") == 190);
        Phone.key(-2);
        assertEquals(6.0, Phone.get(game, "playerVDy"));
        Phone.key(50);
        assertEquals(-6.0, Phone.get(game, "playerVDy"));

        // Taps set a speed of 4 and drags a speed of 6: the tap at (20, 300) moves the side paddle
        // down, the tap at (200, 60) moves the top paddle right, the 50 px drag up gives -6 and
        // the 30 px drag left gives -6.
        Phone.tap(20, 300);
        assertEquals(4.0, Phone.get(game, "playerVDy"));
        Phone.tap(200, 60);
        assertEquals(4.0, Phone.get(game, "playerHDx"));
        Phone.drag(100, 200, 100, 150);
        assertEquals(-6.0, Phone.get(game, "playerVDy"));
        Phone.drag(150, 200, 120, 200);
        assertEquals(-6.0, Phone.get(game, "playerHDx"));
    }

    @Test
    public void job10PauseByKeyButtonAndHostThenResumeOrLeave() throws Exception
    {
        PongCanvas game = Phone.match();
        Phone.key(-7);
        assertSame("Pause", game.state);
        Phone.key(-7);
        assertSame("Play", game.state);

        Phone.tap(220, 60);
        assertSame("Pause", game.state);
        Phone.tap(145, 160);
        assertSame("Play", game.state);

        MIDletBridge.getMIDletAccess().pauseApp();
        assertSame("Pause", game.state);
        MIDletBridge.getMIDletAccess().startApp();
        // startApp returns before the host has redrawn, so the events are settled before checking
        // the match is still shown.
        Phone.settle();
        assertSame(game, Phone.current());
        Phone.key(-5);
        assertSame("Play", game.state);

        MIDletBridge.getMIDletAccess().pauseApp();
        // While paused by the host, a tap near x 105 picks the item that ends the match.
        Phone.tap(105, 160);
        Phone.menu();
        assertFalse(game.running);
    }

    @Test
    public void job11WonMatchSavesABetterResultAndLostOneNothing() throws Exception
    {
        Phone.menu();
        // A high score of 0 makes any win a better result.
        MainCanvas.highScore = 0;
        PongCanvas won = finish(3, 1);
        assertTrue(won.won);
        assertTrue(won.newHighScore);
        assertEquals(3, MainCanvas.highScore);
        // The record is stored as the left and right scores joined by "|".
        assertEquals("3|1", record());
        // -5 leaves the result screen; the next finish waits for the menu through Phone.match.
        Phone.key(-5);

        PongCanvas lost = finish(1, 3);
        assertFalse(lost.won);
        assertEquals("3|1", record());
        Phone.tap(120, 160);
        Phone.menu();
        assertFalse(lost.running);
    }

    @Test
    public void ruleBetterResultIsAHigherScoreOrEqualWithFewerConceded()
    {
        // Each case is {score, conceded, 1 if better} against a stored 10|3: 10|2 is better, 10|3
        // only ties, and 9|0 has a lower score.
        int[][] cases = {{10, 2, 1}, {10, 3, 0}, {9, 0, 0}};
        for (int[] c : cases)
        {
            Phone.menu();
            // Both are reset on each pass, because a better case replaces them.
            MainCanvas.highScore = 10;
            MainCanvas.highOpponentScore = 3;
            assertEquals(c[0] + "|" + c[1], c[2] == 1, finish(c[0], c[1]).newHighScore);
            Phone.key(-5);
        }
    }

    @Test
    public void ruleBallTouchingAPaddleBouncesWithoutScoring()
    {
        PongCanvas game = Phone.match();
        pause(game);
        // The ball is put 16 px right of the top paddle's x and just below it, moving straight up
        // at 4 per pass.
        Phone.set(game, "ballX", (Integer) Phone.get(game, "playerHX") + 16);
        Phone.set(game, "ballY", 56);
        Phone.set(game, "ballDx", 0.0);
        Phone.set(game, "ballDy", -4.0);
        Object conceded = Phone.get(game, "rightScore");
        Phone.key(-7);
        Phone.waitFor("the ball to turn", () -> (Double) Phone.get(game, "ballDy") > 0);
        // An unchanged rightScore shows the bounce gave no point.
        assertEquals(conceded, Phone.get(game, "rightScore"));
    }

    @Test
    public void rulePauseMenuIndexStaysWithinOneAndTwo()
    {
        PongCanvas game = Phone.match();
        pause(game);
        // Three presses from any start prove the index stops at 2, with the pointer at x 100.
        Phone.key(-3, -3, -3);
        assertEquals(2, PongCanvas.menuIndex);
        assertEquals(100, MainCanvas.pointerX);
        Phone.key(-4, -4, -4);
        assertEquals(1, PongCanvas.menuIndex);
        assertEquals(140, MainCanvas.pointerX);
    }

    /** Pauses and waits until the loop draws the pause menu, so it leaves the match alone. */
    private static void pause(PongCanvas game)
    {
        Phone.key(-7);
        Phone.waitFor("the pause menu", () -> Phone.get(game, "resumeButton") != null);
    }

    /** Plays a match to its end with these scores: the ball in mid-court and the timer run out. */
    private static PongCanvas finish(int left, int right)
    {
        PongCanvas game = Phone.match();
        pause(game);
        Phone.set(game, "leftScore", left);
        Phone.set(game, "rightScore", right);
        Phone.set(game, "ballX", 120);
        Phone.set(game, "ballY", 180);
        // A fraction of a second left ends the match on the first pass after it resumes.
        game.timeLeft = 0.2;
        Phone.key(-7);
        // States are compared by identity, which works because the code sets them from string
        // literals.
        Phone.waitFor("the result", () -> game.state == "Result");
        // The loop decides and saves the result after setting the state, and sets redraw again on
        // its next pass, once that is done.
        game.redraw = false;
        Phone.waitFor("the result screen", () -> game.redraw);
        return game;
    }

    private static String record() throws Exception
    {
        // With false the store is not created, so a missing store throws instead of reading empty.
        RecordStore store = RecordStore.openRecordStore("DualPong", false);
        // The newest record's id equals the record count while records are only added, as ids
        // start at 1.
        String last = new String(store.getRecord(store.getNumRecords()));
        store.closeRecordStore();
        return last;
    }
}
