/*
 * Stand-in for the phone's Wireless Messaging API (JSR 120), which no package registry serves.
 * On a phone the device provides it; here it goes on the emulator's class path. Only the members
 * that SmsPaymentScreen calls; close() comes from javax.microedition.io.Connection.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {

    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message msg) throws IOException;
}
