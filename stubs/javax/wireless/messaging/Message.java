/*
 * Stand-in for the phone's Wireless Messaging API (JSR 120), which no package registry serves.
 * On a phone the device provides it; here it goes on the emulator's class path. Only the members
 * that SmsPaymentScreen calls.
 */
package javax.wireless.messaging;

public interface Message {

    void setAddress(String address);
}
