// Stands in for the DJI SDK for tests; runs under Robolectric.
package dji.common;

public class Stick {
    private final int horizontal, vertical;

    public Stick(int horizontalPosition, int verticalPosition) {
        horizontal = horizontalPosition;
        vertical = verticalPosition;
    }

    public int getHorizontalPosition() { return horizontal; }

    public int getVerticalPosition() { return vertical; }
}
