package unnamed;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import package1.DualPong;

import static org.junit.Assert.fail;

/**
 * Test helper: starts the MIDlet once per JVM in MicroEmulator's in-process host, and hands it
 * keys and taps through the host's display, as the phone does.
 */
class Phone
{
    /** The first exception that ended a thread, such as a match's loop. */
    static volatile Throwable crash;

    static synchronized void start()
    {
        // Every exception is printed, but only the first is kept.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> { e.printStackTrace(); crash = crash == null ? e : crash; });
        // The host runs in this JVM with a 240 by 320 screen, which all tap coordinates assume;
        // later calls find the instance set and start nothing.
        if (DualPong.instance == null)
            Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320", "package1.DualPong"});
        waitFor("the MIDlet to start", () -> DualPong.instance != null && DualPong.instance.display != null);
    }

    static DisplayAccess display()
    {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current()
    {
        return DualPong.instance.display.getCurrent();
    }

    /** Presses the keys in turn and waits until the event thread has handled them. */
    static void key(int... codes)
    {
        for (int code : codes)
        {
            display().keyPressed(code);
            // Each key is released before the next is pressed; the wait comes once, after all of
            // them.
            display().keyReleased(code);
        }
        settle();
    }

    static void drag(int x1, int y1, int x2, int y2)
    {
        // No move events come between press and release: a drag is just its two ends, and a tap is
        // a drag with no distance.
        display().pointerPressed(x1, y1);
        display().pointerReleased(x2, y2);
        settle();
    }

    static void tap(int x, int y)
    {
        drag(x, y, x, y);
    }

    /** Waits until every event queued before this call has been handled. */
    static void settle()
    {
        CountDownLatch done = new CountDownLatch(1);
        // callSerially runs the countdown only after the events already queued, so a count of 0
        // means they have been handled.
        DualPong.instance.display.callSerially(done::countDown);
        waitFor("the event thread", () -> done.getCount() == 0);
    }

    static void waitFor(String what, BooleanSupplier condition)
    {
        // After five seconds the test fails, naming the screen and both states; the loop yields
        // instead of sleeping.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean())
        {
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what + " on " + current() + " " + MainCanvas.getState()
                        + (current() instanceof PongCanvas ? " " + ((PongCanvas) current()).state : ""));
            Thread.yield();
        }
    }

    /** Waits for the main menu, with its buttons loaded. */
    static MainCanvas menu()
    {
        waitFor("the main menu", () -> current() instanceof MainCanvas && MainCanvas.getState() == "Main_Menu");
        // A new menu loads its buttons on its own thread after it shows; a player is never faster.
        LockSupport.parkNanos(200_000_000L);
        settle();
        return (MainCanvas) current();
    }

    /** Opens a match from the main menu by its Start item. */
    static PongCanvas match()
    {
        menu();
        // Four -4 presses reach Start from any of the five items, because the pointer stops there.
        key(-4, -4, -4, -4, -5);
        waitFor("a match", () -> current() instanceof PongCanvas);
        return (PongCanvas) current();
    }

    /** Reads a private field of the game's, where no package-private one tells the same. */
    static Object get(Object owner, String name)
    {
        try
        {
            return field(owner, name).get(owner);
        }
        catch (ReflectiveOperationException e)
        {
            throw new AssertionError(e);
        }
    }

    static void set(Object owner, String name, Object value)
    {
        try
        {
            field(owner, name).set(owner, value);
        }
        catch (ReflectiveOperationException e)
        {
            throw new AssertionError(e);
        }
    }

    private static Field field(Object owner, String name) throws NoSuchFieldException
    {
        // Only fields declared on the owner's own class are found, not inherited ones.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
