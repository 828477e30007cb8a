/*
 * A plain holder whose setters overwrite fields in groups. timestamp and id start at -1, which
 * marks them unset until setText or setId runs, while the rectangle fields start at 0.
 */
package unnamed;

/**
 * Receives the values of one update entry: a timestamped text, an id, or a rectangle.
 */
public class UpdateTarget {
    long timestamp = -1L;
    String text;
    int id = -1;
    int left;
    int top;
    int width;
    int height;

    void setText(long timestamp, String text, int unused) {
        this.timestamp = timestamp;
        this.text = text;
    }

    void setId(int id, int unused) {
        this.id = id;
    }

    void setBounds(int left, int top, int width, int height, int unused) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }
}
