/*
 * Sells game items by sending premium text messages through the wireless messaging API, and draws
 * the confirmation, progress, error and result screens for that flow. init loads an item table and
 * a per-device message table from resource files, then restores per-item sent counts and the total
 * spent from a record store. A caller picks an item with selectItem and paint draws the current
 * state; painting in the ready state starts a thread whose run sends one message, advances the
 * counts and saves them. Wrapped, paged text uses static paging fields shared by all instances and
 * is stepped with previousPage, nextPage and resetPaging.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Screen that charges for game items by sending premium SMS messages.
 */
public class SmsPaymentScreen implements Runnable {

    private boolean verbose;

    private String title;

    /**
     * Nothing to show.
     */
    public int idleState = 0;

    /**
     * Asking the user to confirm the next message.
     */
    public int sendingState = 1;
    /**
     * Entered through acceptRetry; the next paint in this state switches to 100 and starts the
     * sending thread.
     */
    public int readyState = 2;

    /**
     * Sending failed, asking for a retry.
     */
    public int errorState = 3;

    /**
     * All messages for the item were sent.
     */
    public int doneState = 4;
    
    /**
     * paint draws the result text plus a single confirm key for this value, while doneState gets
     * the text alone.
     */
    public int finishedState = 5;

    /**
     * Current screen state; 100 while a message is being sent.
     */
    public int state = idleState;

    /**
     * Soft key layout: whether "back" and "ok" swap sides.
     */
    public static int swapOff = 0;
    public static int swapOn = 1;

    /**
     * With swapOff the confirm key is drawn at the left (x 25) and back at the right; swapOn
     * mirrors them.
     */
    public int swapButtons = swapOff;
    /**
     * Number of message-table entries filled by loadMessages; it is also the next write index, so
     * it must be 0 before loading.
     */
    private int itemCount = 0;
    /**
     * Item code of each message-table entry; findItemIndex matches it against itemCodes to join
     * the two tables.
     */
    private byte[] itemIds;

    /**
     * Index of the item being bought.
     */
    public int selectedItem = -1;

    /**
     * Sum of feePerSms over sent messages; it is persisted in a single byte, so values above 127
     * do not read back unchanged.
     */
    public int totalSpent = 0;

    /**
     * Spending limit after which items are free; 0 means no limit.
     */
    private int spendLimit = 0;
    /**
     * productNames, totalFees, itemCodes and sentCounts are indexed by item position;
     * phoneNumbers, messageTexts, feePerSms and itemIds are indexed by message-table entry.
     */
    private String[] productNames;
    private byte[] totalFees;
    private byte[] itemCodes;
    private byte[] sentCounts;
    private String[] phoneNumbers;
    private String[] messageTexts;
    private String deviceId;
    private byte[] feePerSms;
    private int screenWidth;
    private int screenHeight;

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void paint(Graphics g) {

        // Cases use literal values that match the initial state fields, so changing a field's
        // value does not change what paint draws for it.
        switch (state) {
            case 100:
                g.setClip(0, 0, screenWidth, screenHeight);
                drawWrappedText(g, "\u53d1\u9001\u4e2d...", screenWidth - 20, 10, 10, 25, textColor);
                break;

            case 2:
                // Setting 100 before starting the thread means the next repaint shows progress
                // instead of starting a second send.
                state = 100;
                new Thread(this).start();
                break;

            case 5:
            	g.setClip(0, 0, screenWidth, screenHeight);
            	if(isLimitReached()) {
            		drawPagedText(g,"\u8bf7\u4fdd\u5b58\u6e38\u620f,\u4ee5\u4fdd\u8bc1\u8d2d\u4e70\u9879\u76ee\u751f\u6548,\u8bf7\u8fd4\u56de\u6e38\u620f!",10,10,screenWidth-20,screenHeight-50,true,0);
            	}
            	else {
            		drawPagedText(g,"\u4fe1\u606f\u53d1\u9001\u6210\u529f!\u8bf7\u4fdd\u5b58\u6e38\u620f,\u4ee5\u4fdd\u8bc1\u8d2d\u4e70\u9879\u76ee\u751f\u6548,\u8bf7\u8fd4\u56de\u6e38\u620f!",10,10,screenWidth-20,screenHeight-50,true,0);
            	}
    			
    		 // soft key
    			g.setClip(0, 0, screenWidth, screenHeight);
                if (swapButtons == swapOff) {
                	g.drawString("\u786e\u5b9a", 25, screenHeight-25, Graphics.TOP | Graphics.HCENTER);
                }
                else {
                	g.drawString("\u786e\u5b9a", screenWidth-25, screenHeight-25, Graphics.TOP | Graphics.HCENTER);         	
                }
    			
            	break;
            	
            case 4:
            	g.setClip(0, 0, screenWidth, screenHeight);
            	if(isLimitReached()) {
            		drawPagedText(g,"\u8bf7\u4fdd\u5b58\u6e38\u620f,\u4ee5\u4fdd\u8bc1\u8d2d\u4e70\u9879\u76ee\u751f\u6548,\u8bf7\u8fd4\u56de\u6e38\u620f!",10,10,screenWidth-20,screenHeight-50,true,0);
            	}
            	else {
            		drawPagedText(g,"\u4fe1\u606f\u53d1\u9001\u6210\u529f!\u8bf7\u4fdd\u5b58\u6e38\u620f,\u4ee5\u4fdd\u8bc1\u8d2d\u4e70\u9879\u76ee\u751f\u6548",10,10,screenWidth-20,screenHeight-50,true,0);
            	}
            	break;
            case 1:
                // confirmation of the next message
                g.setClip(0, 0, screenWidth, screenHeight);  
                // At the limit the text shows spendLimit instead of fees, and sendSms completes
                // the item without sending.
                if(isLimitReached() ){
                	drawPagedText(g,new StringBuffer().append("\u60a8\u5df2\u7ecf\u4ed8\u6ee1").append(spendLimit).append("\u5143\u7684\u4ed8\u8d39\u4e0a\u9650\uff0c\u53ef\u4ee5\u514d\u8d39\u8d2d\u4e70\u6b64\u529f\u80fd\uff0c\u70b9\u51fb'\u786e\u5b9a'\u7ee7\u7eed\u3002").toString(),10,10,screenWidth-20,screenHeight-50,true,0);           	
                }
                else {
                	// For a total fee of 6 at 2 per message this shows 3 messages; with sentCounts
                	// at 1 it reports 1 sent and message 2 next.
                	drawPagedText(g,new StringBuffer().append("\u5171\u9700\u53d1\u9001").append(getMessageCount(selectedItem)).append("\u6761\u77ed\u4fe1\uff0c").append(getFeePerSms(selectedItem)).append("\u5143/\u6761(\u4e0d\u542b\u901a\u4fe1\u8d39)\u3002\n\u5df2\u6210\u529f\u53d1\u9001").append(sentCounts[selectedItem]).append("\u6761\uff0c\n\u5c06\u8981\u53d1\u9001\u7b2c").append(sentCounts[selectedItem] + 1).append("\u6761,\u70b9\u51fb'\u786e\u5b9a'\u7ee7\u7eed\u3002").toString(),10,10,screenWidth-20,screenHeight-50,true,0);
                }
                
                // soft keys
                g.setClip(0, 0, screenWidth, screenHeight);
                if (swapButtons == swapOff) {
                	g.drawString("\u8fd4\u56de", screenWidth-25, screenHeight-25, Graphics.TOP | Graphics.HCENTER);
                    g.drawString("\u786e\u5b9a", 25, screenHeight-25, Graphics.TOP | Graphics.HCENTER);
                }
                else {
                	g.drawString("\u8fd4\u56de", 25, screenHeight-25, Graphics.TOP | Graphics.HCENTER);
                	g.drawString("\u786e\u5b9a", screenWidth-25, screenHeight-25, Graphics.TOP | Graphics.HCENTER);         	
                }

                break;

            case 3:
                // sending failed
                g.setClip(0, 0, screenWidth, screenHeight);

                // The failed message number is sentCounts plus one because the count only
                // increases after a successful send.
                drawPagedText(g,new StringBuffer().append("\u53d1\u9001\u7b2c").append(sentCounts[selectedItem] + 1).append("\u6761\u4fe1\u606f\u5931\u8d25,\u9700\u8981\u91cd\u65b0\u53d1\u9001\u4e48?").toString(),10,10,screenWidth-20,screenHeight-50,true,0);  
                
              // soft keys
                g.setClip(0, 0, screenWidth, screenHeight);
                if (swapButtons == swapOff) {
                	g.drawString("\u8fd4\u56de", screenWidth-25, screenHeight-25, Graphics.TOP | Graphics.HCENTER);
                    g.drawString("\u786e\u5b9a", 25, screenHeight-25, Graphics.TOP | Graphics.HCENTER);
                }
                else {
                	g.drawString("\u8fd4\u56de", 25, screenHeight-25, Graphics.TOP | Graphics.HCENTER);
                	g.drawString("\u786e\u5b9a", screenWidth-25, screenHeight-25, Graphics.TOP | Graphics.HCENTER);         	
                }

                break;
        }
    }

    public void run() {
        state = 100;
        // The item's code selects the message-table row, so the phone number and text come from
        // the rows loaded for this device.
        int entry = findItemIndex(itemCodes[selectedItem]);
        sendSms(messageTexts[entry], phoneNumbers[entry]);
    }

    /**
     * Only leaves the error state; the next paint of readyState starts sending the same message
     * again.
     */
    public void acceptRetry() {
        if (state == errorState) {
            state = readyState;
        }
    }

    public void cancelError() {
        if (state == errorState) {
            state = idleState;
        }
    }

    private int textColor = 0;
    private String appCode = "001";

    private MIDlet midlet;

    /**
     * Screen size is stored first because every drawing path clips and positions against it.
     */
    public void init(MIDlet midlet, String appCode, String deviceId, String productFile, String paymentFile, String title, boolean verbose, int spendLimit, int swapMode, int width, int height) {
        
    	screenWidth = width;
    	screenHeight = height;
    	
    	this.deviceId = deviceId;
        this.itemCount = 0;
        this.spendLimit = spendLimit;
        this.swapButtons = swapMode;
        this.midlet = midlet;
        this.appCode = appCode;

        this.setTitle(title);
        this.setVerbose(verbose);
        
        // Order matters: loadMessages uses deviceId and the itemCount set to 0 above, and
        // loadPaymentDb needs the arrays allocated by loadItems.
        loadItems(productFile);
        loadMessages(paymentFile);

        loadPaymentDb();
    }

    /**
     * A limit of 0 disables the check; with a limit of 10, spending 10 or more returns true.
     */
    public boolean isLimitReached() {

    	boolean result = false;
    	
        if  (totalSpent >= spendLimit && spendLimit != 0 ) {
            result = true;
        }
        
        return result;
    }
    
    /**
     * Reads a count byte, then per item a length-prefixed string, a total-fee byte and an
     * item-code byte. The count is a signed byte, so a value above 127 becomes negative, array
     * allocation throws and the catch prints the error, leaving the arrays null.
     */
    public void loadItems(String res) {
    	
        try {
        	
            // The leading slash resolves the name from the root of the application's resources.
            InputStream is = new Object().getClass().getResourceAsStream("/" + res);

            byte itemSize = (byte) is.read();

            this.productNames = new String[itemSize];
            this.totalFees = new byte[itemSize];
            this.itemCodes = new byte[itemSize];
            this.sentCounts = new byte[itemSize];

            for (int i = 0; i < itemSize; i ++) {
                productNames[i] = readString(is);
                totalFees[i] = (byte) is.read();
                itemCodes[i] = (byte) is.read();
                sentCounts[i] = 0;
            }

            is.close();

            is = null;
            System.gc();

        } catch (Exception ex) {
            System.out.println("LoadSMC Err: " + ex.toString());
        }
    }

    /**
     * Reads a two-byte little-endian entry count and a capacity byte, then entries of device
     * string, item id byte, phone string, text string and fee byte. Only entries whose device
     * matches deviceId case-insensitively are stored, in file order, up to the capacity.
     */
    public void loadMessages(String res) {
    	int matched = 0;
        byte[] sBytes = new byte[2];
        
        try {
            Object obj = new Object();
            InputStream is = obj.getClass().getResourceAsStream("/" + res);

            sBytes[0] = (byte)is.read();
            sBytes[1] = (byte)is.read();
            
            // Low byte first: bytes 0x05 and 0x01 give 0x0105, that is 261 entries.
            short entryCount = (short)((sBytes[1] << 8) | (sBytes[0] & 0xff));
            byte capacity = (byte) is.read();

            this.phoneNumbers = new String[capacity];
            this.messageTexts = new String[capacity];
            this.feePerSms = new byte[capacity];
            this.itemIds = new byte[capacity];

            for (int i = 0; i < entryCount; i ++) {

                String entryDevice = readString(is).toLowerCase();
                String device = this.deviceId.toLowerCase();

                if (entryDevice.equals(device)) {
                    matched =1;
                    
                    itemIds[itemCount] = (byte) is.read();
                    phoneNumbers[itemCount] = readString(is);
                    messageTexts[itemCount] = readString(is);
                    feePerSms[itemCount] = (byte) is.read();
                    itemCount ++;
                    
                    if (itemCount >= itemIds.length)
                        break;

                } else {
                    // Non-matching entries are still read field by field so the stream stays
                    // aligned on the next entry's device string.
                    is.read();
                    readString(is);
                    readString(is);
                    is.read();
                }
            }

            is.close();
            is = null;
            
            
            // itemCount is still 0 here, so the second pass fills the arrays from the start; they
            // are reused at the size read in the first pass.
            if (matched == 0) {
            	
            // no entries for this device: fall back to the Nokia 7610 entries
            this.deviceId="N7610";	
            is = obj.getClass().getResourceAsStream("/" + res);

            sBytes[0] = (byte)is.read();
            sBytes[1] = (byte)is.read();
            
            entryCount = (short)((sBytes[1] << 8) | (sBytes[0] & 0xff));
            capacity = (byte) is.read();
            
            for (int i = 0; i < entryCount; i ++) {

                String entryDevice = readString(is).toLowerCase();
                String device = this.deviceId.toLowerCase();

                if (entryDevice.equals(device)) {
                   
                    itemIds[itemCount] = (byte) is.read();
                    phoneNumbers[itemCount] = readString(is);
                    messageTexts[itemCount] = readString(is);
                    feePerSms[itemCount] = (byte) is.read();
                    itemCount ++;
                    
                    if (itemCount >= itemIds.length)
                        break;

                } else {
                    is.read();
                    readString(is);
                    readString(is);
                    is.read();
                }
            }

            is.close();
            is = null;
           
            }         
            
            
            System.gc();

        } catch (Exception ex) {}
    }

    /**
     * Counts items in the product table, not entries in the message table.
     */
    public int getItemCount() {
        return totalFees.length;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public int currentMessage = -1;

    /**
     * Entering sendingState makes paint show the confirmation for this item on its next call.
     */
    public void selectItem(int index, int message) {
        this.selectedItem = index;
        this.state = sendingState;
        this.currentMessage = message;
    }

    /**
     * Runs on the worker thread. Each successful send advances the item's count and the total;
     * when the count reaches getMessageCount the count resets to 0 and the state becomes
     * doneState, otherwise sendingState asks for the next message. For a total of 4 at 2 per
     * message, the second send finishes the item. A SecurityException or IOException leaves the
     * counts untouched and moves to errorState.
     */
    private void sendSms(String payload, String num) {
        MessageConnection conn = null;
        try {
            if (isLimitReached()) {
                // At the limit the item is completed without sending anything or changing
                // totalSpent.
                sentCounts[selectedItem] = 0;
                state = doneState;
                return;
            }

            String address = "sms://" + num;

            conn = (MessageConnection)Connector.open(address);
            TextMessage msg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
            msg.setAddress(address);
            msg.setPayloadText(payload);
            conn.send(msg);

            sentCounts[selectedItem]++;
            totalSpent += getFeePerSms(selectedItem);

            if (sentCounts[selectedItem] >= getMessageCount(selectedItem)) {
                sentCounts[selectedItem] = 0;
                state = doneState;
            } else
                state = sendingState;

            // Saving after every successful send keeps partial progress if the application exits
            // between messages.
            savePaymentDb();

        } catch (SecurityException e) {
            state = errorState;
        } catch (IOException ex) {
            ex.printStackTrace();
            state = errorState;
        }
        finally {
            // The connection is closed in finally so it is released on success and on both error
            // paths.
            try {
                if (conn != null)
                    conn.close();
            } catch (IOException ex1) {}
        }
    }

    /**
     * Builds one prompt from the item name, total fee, message count and per-message fee of the
     * given item position.
     */
    public String buildConfirmMessage(int product) {

        StringBuffer message = new StringBuffer();
        
        message.append(productNames[product]).append("\u7ee7\u7eed\u6e38\u620f\u8bf7\u4f7f\u7528\u77ed\u4fe1\u4e1a\u52a1\uff0c\u5171\u9700").append(getTotalFee(product)).append("\u5143\uff0c\u53d1\u9001\u77ed\u4fe1").
        append(getMessageCount(product)).append("\u6761\uff0c\u4fe1\u606f\u8d39")
        .append(getFeePerSms(product)).append("\u5143/\u6761(\u4e0d\u542b\u901a\u4fe1\u8d39)\u3002\u7ee7\u7eed\u70b9\u64ad\u5f00\u59cb\u4eab\u53d7\u670d\u52a1\uff0c\u8fd4\u56de\u5219\u4e0d\u6263\u8d39\u3002\u6263\u8d39\u6210\u529f\uff0c\u5219\u4e0b\u53d1\u77ed\u4fe1\u606f\u63d0\u793a\uff0c\u8bf7\u653e\u5fc3\u4f7f\u7528\u3002\u5ba2\u670d\u7535\u8bdd\uff1a 010-55501234");

        return message.toString();
    }

    public String getProductName(int index) {
        return productNames[index];
    }

    /**
     * Integer division: a total of 5 at 2 per message gives 2 messages; a fee of 0 throws
     * ArithmeticException.
     */
    public int getMessageCount(int index) {
        return (getTotalFee(index) / getFeePerSms(index));
    }

    public int getTotalFee(int index) {
        return totalFees[index];
    }

    public int getFeePerSms(int index) {
        // The parameter is an item position and is replaced by the matching message-table index.
        index = findItemIndex(itemCodes[index]);
        return feePerSms[index];
    }
    
    /**
     * Returns the first entry whose item id equals code, or -1 when none does; both sides come
     * from bytes, so signs agree.
     */
    private int findItemIndex(int code) {

        int result = -1;

        for (int i = 0; i < itemIds.length; i ++)
            if (itemIds[i] == code) {
                result = i;
                break;
            }

        return result;
    }

    /**
     * Reads a two-byte little-endian length and that many UTF-8 bytes; any exception is printed
     * and null is returned.
     */
    private String readString(InputStream is) {

        String result = null;

        try {
            byte[] sBytes = new byte[2];
            is.read(sBytes);

            // Bytes 0x0A and 0x00 give a length of 10.
            short utf8Length = (short)(((sBytes[1] & 0xff) << 8) | (sBytes[0] & 0xff));
            byte[] utf8Bytes = new byte[utf8Length];
            is.read(utf8Bytes, 0, utf8Length);

            result = new String(utf8Bytes, "UTF-8");

        } catch (Exception ex) {
            System.out.println("GetUTF8String Err: " + ex.toString());
        }

        return result;
    }

    /**
     * On first use it creates record 1 as one '0' character per item and record 2 as a single zero
     * byte; record ids 1 and 2 follow from adding them to an empty store. It then restores
     * sentCounts and totalSpent from those records, so it needs the arrays from loadItems.
     */
    private final void loadPaymentDb() {

    	try {
            RecordStore record = RecordStore.openRecordStore("PaymentDB", true);

            String countDigits = new String();
            
            if(record.getNumRecords() == 0){
            	
            	System.out.println("init db");
            	for (int i = 0; i < itemCodes.length; i ++)	
            		{countDigits += "0";}
            		
            	byte[] countBytes = countDigits.getBytes();            	
            	int len = countBytes.length;
            	byte[] totalBytes = new byte[1];
            		
            	record.addRecord(countBytes, 0, len);
            	record.addRecord(totalBytes, 0, totalBytes.length);
            }
            
            record.closeRecordStore();

            record = RecordStore.openRecordStore("PaymentDB", false);

            byte[] data = null;
           
            // record 1: sent count per item as digits, record 2: total spent
            data = record.getRecord(1);
            for (int i = 0; i < itemCodes.length; i ++) {
                 // Subtracting 48 turns the character '3' into 3; each item occupies one
                 // character, so the layout holds for counts 0 to 9.
                 sentCounts[i] = (byte)(data[i]-48);             
                 }            
                 data = null;
                 
            data = record.getRecord(2);
            totalSpent = data[0];
        
            System.out.println("\u7d2f\u8ba1\u6d88\u8d39="+totalSpent);
            
            record.closeRecordStore();

        } catch (Exception ex){
        	System.out.println("GetPaymentDB error: "+ex.toString());
        }
    }

    /**
     * Writes the same two-record layout as loadPaymentDb, and only when the records already exist.
     */
    private final void savePaymentDb() {
        try {
            RecordStore record = RecordStore.openRecordStore("PaymentDB", false);

            String countDigits = new String();
            byte[] countBytes;
            int len;
            byte[] totalBytes;

            if(record.getNumRecords()>0){
             
            	for (int i = 0; i < itemCodes.length; i ++) {
            		
            		// Appends each count in decimal, one character per item while counts stay
            		// below 10.
            		countDigits += sentCounts[i];
            	 }
            		
            	countBytes = countDigits.getBytes();
            	len = countBytes.length;
            	
            	record.setRecord(1, countBytes, 0, len);
                countBytes = null;
                
                totalBytes = new byte[1];           
                // Keeps only the low 8 bits: 200 is stored and later read back as -56.
                totalBytes[0] = (byte) totalSpent;
                record.setRecord(2, totalBytes, 0, totalBytes.length);
                totalBytes = null;
            }
            
            record.closeRecordStore();

        } catch (Exception ex){
        	System.out.println("UpdatePaymentDB error: "+ex.toString());
        }
    }
    

    /**
     * Returns the index just past a newline, or the number of characters that fit before the width
     * exceeds len, or 0 when the whole string fits. With 6-pixel characters and len 20, the fourth
     * character reaches 24, so it returns 3. A first character wider than len also returns 0, so
     * the whole rest is drawn as one line.
     */
    public int measureFitLength(String str, Font f, int len) {
    	 int width =0;
    	 char ch;
    	 
    	 for (int i=0; i<str.length(); i++) {
    		 ch = str.charAt( i );

    		 if (ch == '\n') 
    			 return i+1;

    		 width += f.charWidth( ch );
    		 if (width > len) 
    			 return i;
    	 }
    	return 0;
    }
    
    // Draws str wrapped to len pixels starting at (x, y), lineHeight pixels apart; returns the line count
    public int drawWrappedText(Graphics g, String str, int len, int x, int y, int lineHeight, int textColor) {
    	 int lines = 0;
    	 int top = y;
    	 int fit = 0;
    	 String lineText;

    	 g.setColor(textColor);
    	
         do {
    		 fit = measureFitLength(str, g.getFont(), len);
    		 // Zero means the rest fits, so it is drawn as the last line and the loop ends.
    		 if (fit == 0) {
    			 // top is the starting y, so only the bottom bound matters; lines at or below
    			 // screenHeight are counted but not drawn, and lines above the clip set by the
    			 // caller are cut by that clip.
    			 if (y>=top && y<screenHeight) {
    				 g.drawString(str, x, y, 0);
    			 }
    			 lines++;
    			 break;
    		 }
    		 // A newline counted in fit is left out of the drawn text but is still removed from
    		 // str.
    		 if ((str.charAt(fit-1) == '\n')) 
    			 lineText = str.substring(0, fit-1);
    		 else
    			 lineText = str.substring(0, fit);
    		
    		 if (y>=top && y<screenHeight) {
    			 g.drawString(lineText, x, y, 0);
    		 }
    		 lines++;
    		 str = str.substring(fit, str.length());
    		 y = y + lineHeight;
    	 } while (true);
    		 
    	 return lines;
    }
    
    /**
     * Opening a server message connection on port 5000 acts as the test; true only when both open
     * and close succeed.
     */
    public boolean probeSmsSupport() {
        MessageConnection conn = null;
        boolean sendSuccess = true;
        try {
            conn = (MessageConnection) Connector.open("sms://:5000");
            conn.close();
            sendSuccess = true;
        } catch (Exception e) {
            sendSuccess = false;
        }
       
        return sendSuccess;
    }
    
    /**
     * Paging fields are static, so every instance shares one position; drawPagedText refreshes the
     * counts on each draw.
     */
    static int lineCount = 0;
    static int scrollOffset = 0;
    
    static int linesPerPage = 0;
    static int pageCount = 0;
    static int currentPage = 1;

    /**
     * Uses 25-pixel lines, rounds height down to whole lines and shifts the text up by
     * scrollOffset lines; it draws with the textColor field. Height 110 gives 100 pixels and 4
     * lines per page, and 9 lines give 2 full pages plus 1, so 3 pages.
     */
    public void drawPagedText(Graphics g,String str, int x, int y, int len, int height, boolean pageCtr, int textColor){
    	
    	int pageHeight = (height / 25) *  25;
		g.setClip(x,y,len,pageHeight);
		
		int lines = drawWrappedText(g, str, len , x, y - scrollOffset * 25, 25, this.textColor);
		lineCount = (byte)lines;

		linesPerPage = (byte)(pageHeight / 25);
		pageCount = (byte)(lineCount / linesPerPage);
		pageCount += (lineCount % linesPerPage != 0) ? 1 : 0;
		
		if (pageCount > 1 && pageCtr) { // page indicator
		
	    	g.setClip(0, 0, screenWidth, screenHeight);
			
			// The page indicator is centered at the bottom, outside the text clip, and only when
			// there is more than one page.
			g.drawString(new StringBuffer().append(currentPage).append(" / ").append(pageCount).toString(), screenWidth >> 1, screenHeight - 25, Graphics.TOP | Graphics.HCENTER);
		}
    }
    
    /**
     * Stepping back past the start clamps scrollOffset to 0 and sets currentPage to 0. From the
     * first page it wraps to the last: 9 lines at 4 per page give offset 8 and page 3, while 8
     * lines give offset 4.
     */
    public void previousPage() {

        if (scrollOffset > 0) {
            scrollOffset -= linesPerPage;
            currentPage--;

            if (scrollOffset < 0) {
                scrollOffset = 0;
                currentPage = 0;
            }

        } else if (scrollOffset == 0) {
            scrollOffset = (byte)((lineCount / linesPerPage) * linesPerPage);
            currentPage = pageCount;

            if (lineCount % linesPerPage == 0)
                scrollOffset -= linesPerPage;
        }
	}
    /**
     * Advances while lines remain past the current page, otherwise wraps to the first: 9 lines at
     * 4 per page step through offsets 0, 4 and 8, then back to 0.
     */
    public void nextPage() {

        if ((scrollOffset + linesPerPage) < lineCount) {
        	scrollOffset += linesPerPage;
        	currentPage++;

        } else {
        	scrollOffset = 0;
        	currentPage = 1;
        }
	}
    /**
     * Call before showing new text so it starts on page 1 instead of at the previous text's
     * offset.
     */
    public static void resetPaging() {
    	lineCount = 0;
    	scrollOffset = 0;
    	
        linesPerPage = 0;
        pageCount = 0;
        currentPage = 1;
    }
}
