/*
 * These tests drive the example MIDlet's payment object inside the emulator by pressing confirm
 * keys and reading its fields reflectively. The test SMS connection decides whether each send
 * succeeds and records what it delivers. Calling init again with a device name reloads the object,
 * which lets the tests check which progress and spending figures survive between runs.
 */
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * SmsPaymentScreen as the example MIDlet drives it, in the emulator, with the tests' own SMS
 * connection. The emulator's platform name has no payment entries, so the example gets N7610's.
 */
public class SmsPaymentScreenTest {

    /**
     * Key code pressed to confirm on each payment screen.
     */
    private static final int CONFIRM = -6;
    /**
     * What the test connection records for the first message when N7610's entries are in use:
     * address, a space, then the text.
     */
    private static final String N7610_REVIVE = "sms://10665550001 CG001FH";

    private Emulator emulator;
    private Object payment;

    @Before
    public void start() throws Exception {
        // The connection's switch and log are static, so each test must reset them before
        // starting; otherwise an earlier test's sends and settings would leak in.
        Connection.deliver = false;
        Connection.sent.clear();
        emulator = new Emulator("target/game-sms-example.jar");
        payment = Emulator.get(emulator.midlet, "payment");
    }

    @After
    public void stop() throws Exception {
        emulator.destroy();
    }

    private int state() {
        return (Integer) Emulator.get(payment, "state");
    }

    private int field(String name) {
        return (Integer) Emulator.get(payment, name);
    }

    private int sentCount(int item) {
        // Holds one count per item of the messages sent so far for that item.
        return ((byte[]) Emulator.get(payment, "sentCounts"))[item];
    }

    private void init(String device, int spendLimit) throws Exception {
        Emulator.call(payment, "init", emulator.midlet, "001", device, "products.dat", "payments.dat", "SMS", false,
                spendLimit, 0, 240, 320);
    }

    /** From the product list to the first item's first message, and confirms it. */
    private void buyFirstItem() throws Exception {
        // The first press opens the first item and the second reaches its first message, so the
        // screen must be in the sending state before the confirm that sends.
        emulator.press(CONFIRM, CONFIRM);
        assertEquals(field("sendingState"), state());
        sendAndWait();
    }

    private void sendAndWait() throws Exception {
        emulator.press(CONFIRM);
        // Waits until the state is neither the ready state nor 100, meaning the send has settled
        // into a result.
        emulator.waitFor("the send", () -> state() != field("readyState") && state() != 100);
    }

    @Test
    public void loadsTheDeviceEntriesOrFallsBackToN7610() throws Exception {
        assertArrayEquals(new String[] {"10665550001", "10665550001"}, (String[]) Emulator.get(payment, "phoneNumbers"));
        init("n73", 30);
        assertArrayEquals(new String[] {"10665550002", "10665550002"}, (String[]) Emulator.get(payment, "phoneNumbers"));
        assertArrayEquals(new String[] {"CG002FH", "CG002KQ"}, (String[]) Emulator.get(payment, "messageTexts"));
        assertEquals(2, Emulator.call(payment, "getItemCount"));
        // Item 0 takes two messages and item 1 takes three.
        assertEquals(2, Emulator.call(payment, "getMessageCount", 0));
        assertEquals(3, Emulator.call(payment, "getMessageCount", 1));
    }

    @Test
    public void buyingSendsEachMessageAndKeepsProgressInPaymentDb() throws Exception {
        Connection.deliver = true;
        buyFirstItem();
        // One of the item's two messages has been sent, so the screen returns to sending for the
        // second.
        assertEquals(field("sendingState"), state());
        assertEquals(Arrays.asList(N7610_REVIVE), Connection.sent);

        // After reloading, the stored progress shows one message sent and one unit spent.
        init("MicroEmulator", 30);
        assertEquals(1, sentCount(0));
        assertEquals(1, field("totalSpent"));

        sendAndWait();
        assertEquals(field("doneState"), state());
        assertEquals(Arrays.asList(N7610_REVIVE, N7610_REVIVE), Connection.sent);
        init("MicroEmulator", 30);
        // Finishing the item resets its count to 0, but the total spent keeps growing.
        assertEquals(0, sentCount(0));
        assertEquals(2, field("totalSpent"));
    }

    @Test
    public void refusedSendKeepsProgressAndRetrySendsAgain() throws Exception {
        buyFirstItem();
        // With delivery off, the send throws an IOException, so nothing is counted or spent.
        assertEquals(field("errorState"), state());
        assertEquals(0, sentCount(0));
        assertEquals(0, field("totalSpent"));

        Connection.deliver = true;
        // Confirming from the error state retries the same message.
        sendAndWait();
        assertEquals(field("sendingState"), state());
        assertEquals(1, sentCount(0));
        assertEquals(Arrays.asList(N7610_REVIVE), Connection.sent);
    }

    @Test
    public void pastTheSpendingLimitTheItemIsGrantedWithoutSending() throws Exception {
        Connection.deliver = true;
        buyFirstItem();
        // A limit of 1 is already reached after the first message, so the second message is
        // granted without being sent and the log stays at one entry.
        init("MicroEmulator", 1);
        sendAndWait();
        assertEquals(field("doneState"), state());
        assertEquals(1, Connection.sent.size());
    }

    @Test
    public void probeAnswersWhetherAnSmsConnectionOpens() throws Exception {
        assertTrue((Boolean) Emulator.call(payment, "probeSmsSupport"));
    }
}
