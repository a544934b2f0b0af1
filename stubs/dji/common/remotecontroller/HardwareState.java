// Stands in for the DJI SDK for tests; runs under Robolectric.
package dji.common.remotecontroller;

import dji.common.Stick;

// A test presses buttons and moves sticks on one of these and hands it to RemoteController.sendHardwareState.
public class HardwareState {
    private Stick left = new Stick(0, 0), right = new Stick(0, 0);
    private final Button c1 = new Button(), c2 = new Button(), record = new Button(), shutter = new Button(), pause = new Button(),
            function = new Button(), goHome = new Button();
    private final FiveDButton fiveD = new FiveDButton();

    // Stand-in: sticks centred, every button released. The controller has no combined shoot/record button.
    public HardwareState() {
    }

    public Stick getLeftStick() { return left; }

    public Stick getRightStick() { return right; }

    public void setLeft(Stick stick) { left = stick; }

    public void setRight(Stick stick) { right = stick; }

    public Button getC1Button() { return c1; }

    public Button getC2Button() { return c2; }

    public Button getRecordButton() { return record; }

    public Button getShutterButton() { return shutter; }

    public Button getShootPhotoAndRecordButton() { return null; }

    public Button getPauseButton() { return pause; }

    public Button getFunctionButton() { return function; }

    public Button getGoHomeButton() { return goHome; }

    public FiveDButton getFiveDButton() { return fiveD; }

    public static class Button {
        private boolean clicked;

        public Button() {
        }

        public boolean isClicked() { return clicked; }

        public void setClicked(boolean clicked) { this.clicked = clicked; }
    }

    public static class FiveDButton extends Button {
        private FiveDButtonDirection horizontal = FiveDButtonDirection.MIDDLE, vertical = FiveDButtonDirection.MIDDLE;

        // Stand-in: released and centred.
        public FiveDButton() {
        }

        public FiveDButtonDirection getHorizontalDirection() { return horizontal; }

        public FiveDButtonDirection getVerticalDirection() { return vertical; }

        public void setHorizontalDirection(FiveDButtonDirection direction) { horizontal = direction; }

        public void setVerticalDirection(FiveDButtonDirection direction) { vertical = direction; }
    }

    public enum FiveDButtonDirection { MIDDLE, POSITIVE, NEGATIVE }

    public interface HardwareStateCallback {
        void onUpdate(HardwareState state);
    }
}
