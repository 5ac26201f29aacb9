/*
 * A MIDlet with one full-screen canvas that steps through three modes: a wrap-around list of the
 * payment screen's products, the paged offer for the chosen item, and the payment screen's own
 * drawing while paying. startApp sets up the payment screen with the phone's platform name and the
 * canvas size, shows the canvas, and starts a timer that repaints it every 100 ms. Confirm in the
 * list resets paging and opens the offer. Confirm in the offer resets paging, selects the item and
 * hands the screen to payment. While paying, the keys act on payment.state.
 */
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * A short example of a game driving SmsPaymentScreen: it lists the products, shows the chosen
 * one's offer, and buys it. The device code is the phone's platform name, so a phone without
 * entries of its own gets N7610's.
 */
public class SmsPaymentExample extends MIDlet {

    /** Spending after which items are granted without a message. */
    private static final int SPEND_LIMIT = 30;

    /**
     * Canvas modes: LIST draws the product names, OFFER draws the confirm message a page at a
     * time, and PAYING lets payment paint the whole canvas.
     */
    private static final int LIST = 0;
    private static final int OFFER = 1;
    private static final int PAYING = 2;

    final SmsPaymentScreen payment = new SmsPaymentScreen();
    private final Shop shop = new Shop();
    private final Timer repaints = new Timer();

    protected void startApp() {
        // This runs before setCurrent, so the first paint of the list already sees the set-up
        // payment screen. The canvas is full screen from its constructor, so the size passed is
        // the whole display.
        payment.init(this, "001", System.getProperty("microedition.platform"), "products.dat", "payments.dat",
                "SMS", false, SPEND_LIMIT, SmsPaymentScreen.swapOff, shop.getWidth(), shop.getHeight());
        Display.getDisplay(this).setCurrent(shop);
        // A send runs in the screen's own thread; a steady repaint shows how it ends.
        repaints.schedule(new TimerTask() {
            public void run() {
                shop.repaint();
            }
        }, 100, 100);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        // Cancelling the timer stops any further repaint tasks after the MIDlet is destroyed.
        repaints.cancel();
    }

    private class Shop extends Canvas {

        private int mode = LIST;
        private int item;

        Shop() {
            setFullScreenMode(true);
        }

        protected void paint(Graphics g) {
            g.setClip(0, 0, getWidth(), getHeight());
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, getWidth(), getHeight());
            if (mode == LIST) {
                g.setColor(0);
                for (int i = 0; i < payment.getItemCount(); i++) {
                    g.drawString((i == item ? "> " : "  ") + payment.getProductName(i), 10, 10 + i * 25, Graphics.TOP | Graphics.LEFT);
                }
            } else if (mode == OFFER) {
                payment.drawPagedText(g, payment.buildConfirmMessage(item), 10, 10, getWidth() - 20, getHeight() - 50, true, 0);
                // The clip is widened again to the whole canvas so the bottom labels draw outside
                // the box the paged text was drawn into.
                g.setClip(0, 0, getWidth(), getHeight());
                g.setColor(0);
                // The back label sits opposite confirm. With confirm on the left, back is drawn at
                // width - 25 and confirm at x 25.
                g.drawString("\u8fd4\u56de", confirmOnLeft() ? getWidth() - 25 : 25, getHeight() - 25, Graphics.TOP | Graphics.HCENTER);
            } else {
                payment.paint(g);
            }
            // In PAYING no confirm label is drawn; the payment screen's paint supplies that view.
            if (mode != PAYING) {
                g.setColor(0);
                g.drawString("\u786e\u5b9a", confirmOnLeft() ? 25 : getWidth() - 25, getHeight() - 25, Graphics.TOP | Graphics.HCENTER);
            }
        }

        private boolean confirmOnLeft() {
            return payment.swapButtons == SmsPaymentScreen.swapOff;
        }

        protected void keyPressed(int keyCode) {
            // The soft keys are -6 and -7. With swapOff, confirm is -6 and back is -7; any other
            // swap setting reverses them.
            boolean confirm = keyCode == (confirmOnLeft() ? -6 : -7);
            boolean back = keyCode == (confirmOnLeft() ? -7 : -6);
            // Soft keys get action 0, so a soft key is never also read as UP or DOWN.
            int action = (confirm || back) ? 0 : getGameAction(keyCode);
            if (mode == LIST) {
                if (action == UP) {
                    // The count is added before subtracting to keep the index non-negative: with 3
                    // items and item 0, (0 + 3 - 1) % 3 = 2 wraps to the last item.
                    item = (item + payment.getItemCount() - 1) % payment.getItemCount();
                } else if (action == DOWN) {
                    item = (item + 1) % payment.getItemCount();
                } else if (confirm) {
                    SmsPaymentScreen.resetPaging();
                    mode = OFFER;
                }
            } else if (mode == OFFER) {
                if (action == UP) {
                    payment.previousPage();
                } else if (action == DOWN) {
                    payment.nextPage();
                } else if (confirm) {
                    SmsPaymentScreen.resetPaging();
                    payment.selectItem(item, 0);
                    mode = PAYING;
                } else if (back) {
                    mode = LIST;
                }
            } else if (payment.state == payment.sendingState) {
                if (confirm) {
                    // The next repaint sends the message.
                    payment.state = payment.readyState;
                } else if (back) {
                    mode = LIST;
                }
            } else if (payment.state == payment.errorState) {
                if (confirm) {
                    payment.acceptRetry();
                } else if (back) {
                    payment.cancelError();
                    mode = LIST;
                }
            } else if (payment.state == payment.doneState && confirm) {
                mode = LIST;
            }
            // The canvas repaints after every key so a change of mode shows at once rather than on
            // the next timer tick.
            repaint();
        }
    }
}
