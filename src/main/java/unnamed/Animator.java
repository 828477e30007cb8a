/*
 * Holds a text field's content, limits and layout so input and drawing code can read and update
 * it. Each apply or set call compares first and returns false when nothing changed, so the caller
 * can skip relayout. finish brings the length, caret and selection back into range after the text
 * is edited directly.
 */
package unnamed;

/**
 * The edit state of a text field: text and hint, caret and selection, the limits on what may be
 * typed, and the font, position and size it is laid out with. The apply and set calls return
 * true when they change something.
 */
public class Animator {

    final Text text = new Text();
    final Text hint = new Text();
    final Style style = new Style();
    int cursor;
    int selectionStart;
    /**
     * Integer.MAX_VALUE means no length limit.
     */
    int maxLength = Integer.MAX_VALUE;
    int maxLines;
    int lineHeight;
    boolean multiline;
    boolean numeric;
    int paddingX;
    int paddingY;
    int alignX;
    int alignY;
    int boundsX;
    int boundsY;
    int width;
    int height;
    ClippedRasterizer font;
    SelectionHolder clickHandler;
    DragHandler dragHandler;

    static final class Text {
        final StringBuilder chars = new StringBuilder();

        String asString(byte unused) {
            return chars.toString();
        }

        boolean set(String value) {
            // Equal content returns false and leaves the buffer untouched.
            if (value.contentEquals(chars)) {
                return false;
            }
            chars.setLength(0);
            chars.append(value);
            return true;
        }
    }

    static final class Style {
        String name = "";

        String getName(byte unused) {
            return name;
        }
    }

    boolean isBusy(int unused) {
        // True once a font has been applied.
        return font != null;
    }

    boolean applyClip(ClippedRasterizer clip, short unused) {
        // Compared by reference, so an equal but distinct rasterizer counts as a change.
        if (font == clip) {
            return false;
        }
        font = clip;
        return true;
    }

    boolean applyRect(int x, int y, int unused) {
        if (boundsX == x && boundsY == y) {
            return false;
        }
        boundsX = x;
        boundsY = y;
        return true;
    }

    boolean applyOffset(int w, int h, byte unused) {
        if (width == w && height == h) {
            return false;
        }
        width = w;
        height = h;
        return true;
    }

    /**
     * Keeps the text within maxLength and the caret and selection within the text.
     */
    void finish(int unused) {
        // Truncation comes first so the clamps below use the new length. With maxLength 5, text
        // "abcdefg" and cursor 7, the text becomes "abcde" and the cursor 5; a negative cursor
        // becomes 0.
        if (text.chars.length() > maxLength) {
            text.chars.setLength(maxLength);
        }
        int length = text.chars.length();
        cursor = Math.max(0, Math.min(cursor, length));
        selectionStart = Math.max(0, Math.min(selectionStart, length));
    }

    boolean setText(String value, int unused) {
        if (!text.set(value)) {
            return false;
        }
        // A new text puts the caret at its end and collapses the selection there.
        cursor = selectionStart = value.length();
        return true;
    }

    boolean setTextB(String value, int unused) {
        // Sets the hint text only; the caret and selection are not moved.
        return hint.set(value);
    }

    void setClickHandler(SelectionHolder handler, int unused) {
        clickHandler = handler;
    }

    void setDragHandler(DragHandler handler, int unused) {
        dragHandler = handler;
    }

    Text getText(int unused) {
        return text;
    }

    Text getHint(int unused) {
        return hint;
    }

    Style getStyle(byte unused) {
        return style;
    }

    int getBoundsX(int unused) {
        return boundsX;
    }

    int getBoundsY(int unused) {
        return boundsY;
    }

    int getWidth(byte unused) {
        return width;
    }

    int getHeight(int unused) {
        return height;
    }

    int getCursorPosition(int unused) {
        return cursor;
    }

    int getSelectionStart(byte unused) {
        return selectionStart;
    }

    int getMaxLength(short unused) {
        return maxLength;
    }

    int getMaxLines(byte unused) {
        return maxLines;
    }

    int getLineHeight(int unused) {
        return lineHeight;
    }

    boolean isMultiline(int unused) {
        return multiline;
    }

    boolean isNumeric(byte unused) {
        return numeric;
    }

    int getPaddingX(int unused) {
        return paddingX;
    }

    int getPaddingY(int unused) {
        return paddingY;
    }

    int getAlignX(int unused) {
        return alignX;
    }

    int getAlignY(int unused) {
        return alignY;
    }
}
