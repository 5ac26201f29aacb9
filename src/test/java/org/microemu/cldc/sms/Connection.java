package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

/**
 * The tests' own SMS connection: MicroEmulator opens "sms://" addresses through this class when
 * it is on the class path (the test classes come before microemu-jsr-120's class of the same
 * name, which opens to null). Only sending is used. It refuses every message unless a test sets deliver; what it delivers
 * is kept in sent as "address text".
 */
public class Connection implements ClosedConnection, MessageConnection {

    public static volatile boolean deliver;
    public static final Vector<String> sent = new Vector<>();

    public javax.microedition.io.Connection open(String name) {
        return this;
    }

    public Message newMessage(String type) {
        return new Text();
    }

    public void send(Message message) throws IOException {
        if (!deliver) {
            throw new IOException("the SMS network refused the message");
        }
        Text text = (Text) message;
        sent.add(text.address + " " + text.payload);
    }

    public Message newMessage(String type, String address) {
        return newMessage(type);
    }

    public int numberOfSegments(Message message) {
        return 1;
    }

    public Message receive() throws IOException {
        throw new IOException("no incoming messages");
    }

    public void setMessageListener(MessageListener listener) {
    }

    public void close() {
    }

    private static class Text implements TextMessage {

        String address;
        String payload;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Date getTimestamp() {
            return null;
        }

        public String getPayloadText() {
            return payload;
        }

        public void setPayloadText(String payload) {
            this.payload = payload;
        }
    }
}
