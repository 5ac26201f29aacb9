import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text wrapped to a width and shown a page at a time, 25 px a line. In the text "#r" starts a new
 * line, "#c1" switches to the highlight colour and "#c0" back to the text colour.
 */
public class PagedTextBox {

    static final int LINE_HEIGHT = 25;
    static final int HIGHLIGHT_COLOUR = 0xFFCC00;
    private static final char HIGHLIGHT_ON = '\u0001';
    private static final char HIGHLIGHT_OFF = '\u0002';

    /** The wrapped lines, with the colour switches kept as HIGHLIGHT_ON and HIGHLIGHT_OFF. */
    private Vector lines;
    private int linesPerPage;
    private int page;
    private boolean wrapPages;
    private int colour;

    /**
     * Sets the text, wrapped to width and paged by height. wrapPages lets paging run from the
     * last page to the first and back; firstPage (from 0) is the page shown first.
     */
    public void setText(String text, int width, int height, boolean wrapPages, int firstPage, int colour) {
        Font font = Font.getDefaultFont();
        Vector wrapped = new Vector();
        linesPerPage = height / LINE_HEIGHT;
        this.wrapPages = wrapPages;
        this.colour = colour;
        boolean highlight = false;
        StringBuffer line = new StringBuffer();
        int lineWidth = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (text.startsWith("#r", i)) {
                line = endLine(wrapped, line, highlight);
                lineWidth = 0;
                i++;
            } else if (text.startsWith("#c", i) && i + 2 < text.length()) {
                highlight = text.charAt(i + 2) == '1';
                line.append(highlight ? HIGHLIGHT_ON : HIGHLIGHT_OFF);
                i += 2;
            } else {
                int w = font.charWidth(c);
                if (lineWidth + w > width && lineWidth > 0) {
                    line = endLine(wrapped, line, highlight);
                    lineWidth = 0;
                }
                line.append(c);
                lineWidth += w;
            }
        }
        wrapped.addElement(line.toString());
        page = firstPage;
        lines = wrapped;
    }

    private StringBuffer endLine(Vector wrapped, StringBuffer line, boolean highlight) {
        wrapped.addElement(line.toString());
        StringBuffer next = new StringBuffer();
        if (highlight) {
            next.append(HIGHLIGHT_ON);
        }
        return next;
    }

    /** Draws the current page with its top left corner at x, y. */
    public void draw(Graphics g, int x, int y) {
        if (lines == null) {
            return;
        }
        Font font = Font.getDefaultFont();
        g.setFont(font);
        int first = page * linesPerPage;
        for (int i = first; i < first + linesPerPage && i < lines.size(); i++) {
            String line = (String) lines.elementAt(i);
            int lineX = x;
            g.setColor(colour);
            for (int j = 0; j < line.length(); j++) {
                char c = line.charAt(j);
                if (c == HIGHLIGHT_ON) {
                    g.setColor(HIGHLIGHT_COLOUR);
                } else if (c == HIGHLIGHT_OFF) {
                    g.setColor(colour);
                } else {
                    g.drawChar(c, lineX, y + (i - first) * LINE_HEIGHT, Graphics.TOP | Graphics.LEFT);
                    lineX += font.charWidth(c);
                }
            }
        }
    }

    public boolean isEmpty() {
        return lines == null;
    }

    public void reset() {
        lines = null;
        page = 0;
    }

    public int getPageCount() {
        return lines == null ? 0 : (lines.size() + linesPerPage - 1) / linesPerPage;
    }

    /** The page shown, counted from 1. */
    public int getCurrentPage() {
        return page + 1;
    }

    public void previousPage() {
        if (page > 0) {
            page--;
        } else if (wrapPages) {
            page = getPageCount() - 1;
        }
    }

    public void nextPage() {
        if (page < getPageCount() - 1) {
            page++;
        } else if (wrapPages) {
            page = 0;
        }
    }
}
