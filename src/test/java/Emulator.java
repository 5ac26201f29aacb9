/*
 * Runs MicroEmulator headless in the test's JVM and waits until the MIDlet it starts from the jar
 * is current and showing something. It then keeps that MIDlet and its DisplayAccess for the tests.
 * press feeds keys through the display and blocks until the display has handled them. load and
 * getStatic resolve classes through the MIDlet's own class loader, so static fields are read from
 * the emulator's copies. get and call reach fields and methods of live objects by reflection.
 */
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;

import static org.junit.Assert.assertTrue;

/**
 * Starts a MIDlet jar in MicroEmulator inside the test's JVM, on a 240 x 320 screen, presses its
 * keys, and reads the classes that the emulator's MIDlet class loader loaded (not the copies on
 * the test's class path).
 */
class Emulator {

    final MIDlet midlet;
    final DisplayAccess display;

    Emulator(String jar) throws Exception {
        MIDlet before = MIDletBridge.getCurrentMIDlet();
        Headless.main(new String[] {"--resizableDevice", "240", "320", jar});
        // The emulator shows its launcher first, then starts the jar's MIDlet.
        waitFor("the MIDlet to start", () -> {
            MIDlet current = MIDletBridge.getCurrentMIDlet();
            // The class-loader check tells the jar's MIDlet apart from the launcher, and requiring
            // a current displayable lets tests read the screen straight away.
            return current != before && current.getClass().getClassLoader() instanceof MIDletClassLoader
                    && MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent() != null;
        });
        midlet = MIDletBridge.getCurrentMIDlet();
        display = MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    void destroy() throws Exception {
        // A test that ends the MIDlet leaves another one current, and that other MIDlet must not
        // be destroyed here.
        if (MIDletBridge.getCurrentMIDlet() == midlet) {
            MIDletBridge.getMIDletAccess().destroyApp(true);
        }
    }

    /** Presses and releases each key, and waits until the MIDlet has handled them. */
    void press(int... keys) throws InterruptedException {
        for (int key : keys) {
            display.keyPressed(key);
            display.keyReleased(key);
        }
        CountDownLatch handled = new CountDownLatch(1);
        // callSerially runs after the key events queued before it, so the latch counts down only
        // once they have been handled; after 5 seconds the assertion fails.
        display.getDisplay().callSerially(handled::countDown);
        assertTrue(handled.await(5, TimeUnit.SECONDS));
    }

    void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms for up to 10 seconds, then fails naming what it waited for.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    Class<?> load(String className) throws ClassNotFoundException {
        return midlet.getClass().getClassLoader().loadClass(className);
    }

    static Object get(Object target, String name) {
        try {
            // find walks up the superclasses because getDeclaredField sees only a class's own
            // fields.
            Field field = find(target.getClass(), name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    Object getStatic(String className, String name) throws Exception {
        // Unlike get, this looks only at fields declared in the named class itself.
        Field field = load(className).getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    static Object call(Object target, String name, Object... args) throws Exception {
        // Methods are matched by name and argument count only, among the public ones including
        // inherited ones; when overloads share a count, the first that getMethods returns is
        // invoked.
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                return method.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static Field find(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
