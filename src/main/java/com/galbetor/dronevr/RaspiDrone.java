/*
 * Runs a TCP video link on a background thread. connect starts a thread that announces CONNECTING,
 * opens the socket on port 8123 and announces CONNECTED. The thread then keeps reading chunks into
 * one reused buffer and passes each chunk to broadcastVideo for as long as state stays CONNECTED.
 * disconnect only flips the shared state, and the thread stops after its current read returns.
 * readFrame separately loads a bundled raw resource as an initial frame.
 */
package com.galbetor.dronevr;

import android.preference.PreferenceManager;

import com.galbetor.foundation.util.HSNotificationCenter;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

/**
 * Drone that connects over TCP to the address in configRaspiAddress (by default 192.168.0.100) and
 * passes raw bytes on as video.
 */
public class RaspiDrone extends Drone {
    /**
     * Reused for every read, so each chunk is at most 10000 bytes and is overwritten by the next
     * read.
     */
    private byte[] buffer = new byte[10000];
    private Socket socket;
    private Thread thread = null;

    public RaspiDrone()
    {
        super(new DroneInfo(100, R.string.drone_name_raspi, R.drawable.raspi, "com.galbetor.dronevr.raspi", "Raspi"));
    }

    @Override
    public void connect() {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Clears any failure message left over from an earlier attempt.
                    status = null;
                    state = State.CONNECTING;
                    HSNotificationCenter.getInstance().postNotification("DRONE_STATE_CHANGED_NOTIFICATION", State.CONNECTING, RaspiDrone.this);

                    // The address comes from the default shared preferences, with a fallback value
                    // used when configRaspiAddress is unset.
                    String address = PreferenceManager.getDefaultSharedPreferences(App.getContext()).getString("configRaspiAddress", "192.168.0.100");
                    socket = new Socket(address, 8123);

                    state = State.CONNECTED;
                    HSNotificationCenter.getInstance().postNotification("DRONE_STATE_CHANGED_NOTIFICATION", State.CONNECTED, RaspiDrone.this);

                    InputStream is = socket.getInputStream();

                    // State is checked only between reads, so a disconnect takes effect once the
                    // blocking read returns.
                    while (state == State.CONNECTED) {
                        int read = is.read(buffer, 0, buffer.length);
                        // End of stream ends the connection.
                        if (read < 0) {
                            socket.close();
                            disconnect();
                            break;
                        }
                        // With no listener, the bytes are read and dropped.
                        if (eventListener != null) {
                            broadcastVideo(buffer, read);
                        }
                    }
                } catch (IOException e) {
                    // Any connect or read failure ends the thread, with status holding the message
                    // that is reported together with the FAILED state.
                    e.printStackTrace();
                    state = State.FAILED;
                    status = e.getLocalizedMessage();
                    HSNotificationCenter.getInstance().postNotification("DRONE_STATE_CHANGED_NOTIFICATION", State.FAILED, RaspiDrone.this);
                } finally {
                    // Runs on every exit path, so the socket is closed after a disconnect, an end
                    // of stream or a failure.
                    try {
                        if (socket != null)
                            socket.close();
                    } catch (IOException e) {
                    }
                }
            }
        });

        thread.start();
    }

    @Override
    public void disconnect() {
        // This changes only the state. The reading thread closes the socket when its loop ends.
        state = State.DISCONNECTED;
        HSNotificationCenter.getInstance().postNotification("DRONE_STATE_CHANGED_NOTIFICATION", State.DISCONNECTED, this);
    }

    @Override
    public byte[] readFrame() {
        byte[] initFrame = null;
        try (InputStream inputStream = App.getContext().getResources().openRawResource(R.raw.raspi)) {
            // The array size is taken from available() before reading.
            int length = inputStream.available();
            initFrame = new byte[length];
            inputStream.read(initFrame, 0, initFrame.length);
        } catch (Exception e) {
            // On failure this logs and returns null.
            App.log.severe("Failed to load initframe: " + e.toString());
        }
        return initFrame;
    }
}
