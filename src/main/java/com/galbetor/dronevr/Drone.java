/*
 * Provides the abstract base for drone implementations: connection state, a telemetry store and
 * default command methods that report "Not supported" through their callback. startViewerServer
 * runs two TCP servers, each on its own thread. The control server on port 8123 sends every client
 * the drone type and then a JSON telemetry line at each update interval. The data server on port
 * 8124 takes video bytes from broadcastVideo and reads acknowledgement lines back from each
 * client. Once both ports are bound, the service is advertised over DNS-SD. stopViewerServer
 * closes clients and servers and interrupts their threads, and clients are kept in two lists
 * guarded by their own monitors.
 */
package com.galbetor.dronevr;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.preference.PreferenceManager;

import com.galbetor.foundation.util.HSNotificationCenter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

public abstract class Drone {
    /**
     * getStateDescription maps each state to a localized string, and isConnected is true only for
     * CONNECTED.
     */
    public enum State {
        DISCONNECTED,
        CONNECTING,
        CONNECTED,
        FAILED
    }

    /**
     * broadcastVideo passes every video chunk to this listener before writing the same bytes to
     * the network clients.
     */
    public interface EventListener {
        void onVideoData(byte[] data, int length);
        void onStatusChanged(Drone drone, String status);
    }

    /**
     * A null error means success. Every default command method in this class passes an Error
     * instead.
     */
    public interface CompletionCallback {
        void completed(Error error);
    }

    /**
     * Holds one client socket and the thread that serves it. bytesSent and bytesAcked are used
     * only for data clients, and they are read and written while holding this Connection's
     * monitor.
     */
    protected class Connection {
        public Thread thread;
        public Socket socket;
        public long bytesSent, bytesAcked;

        public Connection(Socket socket) {
            this.socket = socket;
        }
    }

    protected State state = State.DISCONNECTED;
    protected String status = "";
    /**
     * volatile because setEventListener may run on a different thread from the one calling
     * broadcastVideo.
     */
    protected volatile EventListener eventListener;

    /**
     * Doubles as the lock for telemetry access. The control loop reads it while holding the lock,
     * and getTelemetry returns a copy taken under that same lock.
     */
    protected final DroneState telemetry = new DroneState();

    /**
     * Each list is only modified while holding its own monitor, because accept threads, client
     * threads, broadcastVideo and stopViewerServer all change it.
     */
    protected ArrayList<Connection> dataConnections = new ArrayList<Connection>(10);
    protected ArrayList<Connection> controlConnections = new ArrayList<Connection>(10);
    protected DroneInfo model;
    /**
     * Created with a count of 2, one for each server thread. Each thread counts down whether
     * binding succeeds or fails, so startViewerServer is released as soon as both have tried.
     */
    protected CountDownLatch connectedLatch;
    protected ServerSocket controlServer;
    protected Thread controlThread;
    protected ServerSocket dataServer;
    protected Thread dataThread;
    protected NsdManager nsdManager;
    /**
     * The same listener instance is passed to registerService and unregisterService. Its callbacks
     * only write to the log.
     */
    protected NsdManager.RegistrationListener registrationListener = new NsdManager.RegistrationListener() {

        @Override
        public void onRegistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
            App.log.warning("Register service failed: " + errorCode);
        }

        @Override
        public void onUnregistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
            App.log.warning("Unregister service failed: " + errorCode);
        }

        @Override
        public void onServiceRegistered(NsdServiceInfo serviceInfo) {
            App.log.info("RegisterService success");
        }

        @Override
        public void onServiceUnregistered(NsdServiceInfo serviceInfo) {
            App.log.info("UnregisterService success");
        }
    };

    protected Drone(DroneInfo model) {
        this.model = model;
    }

    public void setEventListener(EventListener listener) {
        eventListener = listener;
    }

    public Class<?> getImplementationClass() {
        return null;
    }

    public DroneInfo getModel() {
        return model;
    }

    /**
     * Returns a new empty list on every call.
     */
    public ArrayList<KeyBinding> getChannels() {
        return new ArrayList<KeyBinding>();
    }

    /**
     * Reads the decoder from preferences, falling back to "dji" when nothing is stored.
     */
    public String getVideoDecoder() {
        return PreferenceManager.getDefaultSharedPreferences(App.getContext()).getString("configVideoDecoder", "dji");
    }

    public State getState() {
        return state;
    }

    public String getStateDescription() {
        switch (state) {
            case DISCONNECTED:
                return App.getContext().getString(R.string.drone_disconnected);
            case CONNECTING:
                return App.getContext().getString(R.string.drone_connecting);
            case CONNECTED:
                return App.getContext().getString(R.string.drone_connected);
            case FAILED:
                return App.getContext().getString(R.string.drone_failed);
        }
        return null;
    }

    public String getStatus() {
        return status;
    }

    public boolean isRecording() {
        return false;
    }

    public boolean isConnected() {
        return state == State.CONNECTED;
    }

    public int getCapabilities() {
        return 0;
    }

    public boolean supportsMaxHeight() {
        return false;
    }

    public int getBatteryLevel() {
        return 0;
    }

    /**
     * Given in milliseconds. Each control client sleeps this long between telemetry packets, so
     * the default of 1000 gives one packet per second per client.
     */
    public int getUpdateInterval() {
        return 1000;
    }

    public MenuItem getVideoSettings() {
        return null;
    }

    public int getVideoLinkCount() {
        return 0;
    }

    public abstract void connect();

    public abstract void disconnect();

    public abstract byte[] readFrame();

    /**
     * Blocks the caller for up to 15 seconds while the two servers bind, and only then registers
     * the DNS-SD service. A port that fails to bind leaves its server field null, and then nothing
     * is advertised.
     */
    public void startViewerServer() {
        // The latch is created before either thread starts, so both threads count down on the same
        // instance.
        connectedLatch = new CountDownLatch(2);

        // control server: sends the drone type, then telemetry packets in a loop
        controlThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If port 8123 cannot be bound, the field is set to null and the latch is
                    // counted down right away. The waiting caller then sees null and skips
                    // advertising instead of waiting out the full timeout.
                    controlServer = new ServerSocket(8123);
                } catch (IOException e) {
                    controlServer = null;
                    connectedLatch.countDown();
                    e.printStackTrace();
                    return;
                }

                connectedLatch.countDown();

                // accept blocks until a client connects. When stopViewerServer closes the server
                // socket, accept throws, the loop ends and the server is closed below.
                while (!controlThread.isInterrupted()) {
                    Socket socket;
                    OutputStream output;
                    try {
                        socket = controlServer.accept();
                    } catch (IOException e) {
                        break;
                    }
                    try {
                        output = socket.getOutputStream();
                        socket.setSendBufferSize(100000);
                    } catch (IOException e) {
                        try {
                            socket.close();
                        } catch (IOException e2) {
                        }
                        // A client whose stream or send buffer cannot be set up is closed, and the
                        // server goes on accepting others.
                        continue;
                    }
                    Connection connection = new Connection(socket);
                    // Every client gets its own thread, so one slow client does not hold up accept
                    // or the other clients.
                    connection.thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            App.log.info("Control connection started");
                            connection.socket = socket;
                            synchronized (controlConnections) {
                                controlConnections.add(connection);
                            }
                            // The notification is posted after the connection joins the list, so
                            // observers reading getConnectionCount see the new count.
                            HSNotificationCenter.getInstance().postNotification("DRONE_STATE_CHANGED_NOTIFICATION", state, Drone.this);
                            try {
                                // The first line a client receives is the drone type. Every packet
                                // is terminated by CRLF, so clients can split the stream into
                                // lines.
                                JsonPacket packet = new JsonPacket();
                                packet.put("droneType", model.id);
                                byte[] data = packet.toBytes();
                                output.write(data);
                                output.write(JsonPacket.CRLF);
                            } catch (Exception e) {
                                synchronized (controlConnections) {
                                    controlConnections.remove(connection);
                                }
                                try {
                                    socket.close();
                                } catch (IOException e2) {
                                }
                                return;
                            }
                            while (true) {
                                try {
                                    JsonPacket packet = new JsonPacket();
                                    // Only indices marked valid are added, so a packet may carry
                                    // any subset of the keys. All of them are read under the
                                    // telemetry lock that getTelemetry also uses.
                                    synchronized (telemetry) {
                                        if (telemetry.isValid(0)) {
                                            packet.put("vol", telemetry.getValue(0));
                                        }
                                        if (telemetry.isValid(1)) {
                                            packet.put("cur", telemetry.getValue(1));
                                        }
                                        if (telemetry.isValid(2)) {
                                            // The stored value is divided by 100.0 before sending.
                                            // For example, a stored 8750 is sent as 87.5, and qup
                                            // and qdown below are scaled the same way.
                                            packet.put("rem", telemetry.getValue(2) / 100.0);
                                        }
                                        if (telemetry.isValid(3)) {
                                            packet.put("rcrem", telemetry.getValue(3) / 100.0);
                                        }
                                        if (telemetry.isValid(24)) {
                                            packet.put("sat", telemetry.getValue(24));
                                        }
                                        if (telemetry.isValid(4)) {
                                            packet.put("rcsat", telemetry.getValue(4));
                                        }
                                        if (telemetry.isValid(25)) {
                                            packet.put("vx", telemetry.getValue(25));
                                        }
                                        if (telemetry.isValid(26)) {
                                            packet.put("vy", telemetry.getValue(26));
                                        }
                                        if (telemetry.isValid(27)) {
                                            packet.put("vz", telemetry.getValue(27));
                                        }
                                        if (telemetry.isValid(28)) {
                                            packet.put("alt", telemetry.getValue(28));
                                        }
                                        if (telemetry.isValid(29)) {
                                            packet.put("speed", telemetry.getValue(29));
                                        }
                                        if (telemetry.isValid(30)) {
                                            packet.put("pitch", telemetry.getValue(30));
                                        }
                                        if (telemetry.isValid(31)) {
                                            packet.put("roll", telemetry.getValue(31));
                                        }
                                        if (telemetry.isValid(32)) {
                                            packet.put("yaw", telemetry.getValue(32));
                                        }
                                        if (telemetry.isValid(33)) {
                                            packet.put("long", telemetry.getValue(33));
                                        }
                                        if (telemetry.isValid(34)) {
                                            packet.put("lat", telemetry.getValue(34));
                                        }
                                        if (telemetry.isValid(35)) {
                                            packet.put("hlong", telemetry.getValue(35));
                                        }
                                        if (telemetry.isValid(36)) {
                                            packet.put("hlat", telemetry.getValue(36));
                                        }
                                        if (telemetry.isValid(37)) {
                                            packet.put("qup", telemetry.getValue(37) / 100.0);
                                        }
                                        if (telemetry.isValid(38)) {
                                            packet.put("qdown", telemetry.getValue(38) / 100.0);
                                        }
                                        if (telemetry.isValid(39)) {
                                            packet.put("rate", telemetry.getValue(39));
                                        }
                                        if (telemetry.isValid(49)) {
                                            packet.put("rec", telemetry.getValue(49));
                                        }
                                        if (telemetry.isValid(50)) {
                                            packet.put("recd", telemetry.getValue(50));
                                        }
                                        if (telemetry.isValid(51)) {
                                            packet.put("recc", telemetry.getValue(51));
                                        }
                                        if (telemetry.isValid(52)) {
                                            packet.put("mode", telemetry.getValue(52));
                                        }
                                    }
                                    byte[] data = packet.toBytes();
                                    output.write(data);
                                    output.write(JsonPacket.CRLF);
                                    // The interrupt sent by stopViewerServer ends this sleep with
                                    // InterruptedException, which stops the loop.
                                    Thread.sleep(getUpdateInterval());
                                } catch (JSONException e) {
                                    break;
                                } catch (IOException e) {
                                    break;
                                } catch (InterruptedException e) {
                                    break;
                                }
                            }
                            // Whatever ended the loop, the client is removed from the list, a
                            // state change is posted and the socket is closed.
                            synchronized (controlConnections) {
                                controlConnections.remove(connection);
                            }
                            HSNotificationCenter.getInstance().postNotification("DRONE_STATE_CHANGED_NOTIFICATION", state, Drone.this);
                            try {
                                socket.close();
                            } catch (IOException e) {
                            }
                            App.log.info("Control connection ended");
                        }
                    });
                    connection.thread.start();
                }

                try {
                    controlServer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                controlServer = null;
            }
        });
        controlThread.start();

        // data server: streams video to clients, which acknowledge received bytes
        dataThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The data server follows the same bind-and-count-down pattern on port 8124.
                    dataServer = new ServerSocket(8124);
                } catch (IOException e) {
                    dataServer = null;
                    connectedLatch.countDown();
                    e.printStackTrace();
                    return;
                }

                connectedLatch.countDown();

                while (!dataThread.isInterrupted()) {
                    Socket socket;
                    BufferedReader input;
                    try {
                        socket = dataServer.accept();
                    } catch (IOException e) {
                        break;
                    }
                    try {
                        input = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                        // Video clients get a 5,000,000-byte send buffer, compared with 100,000
                        // bytes for control clients.
                        socket.setSendBufferSize(5000000);
                    } catch (IOException e) {
                        try {
                            socket.close();
                        } catch (IOException e2) {
                        }
                        continue;
                    }
                    Connection connection = new Connection(socket);
                    connection.thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (dataConnections) {
                                dataConnections.add(connection);
                            }
                            HSNotificationCenter.getInstance().postNotification("DRONE_STATE_CHANGED_NOTIFICATION", state, Drone.this);
                            String line;
                            try {
                                App.log.info("Data connection started");
                                // Every line from the client is a JSON packet whose "ack" field is
                                // stored as the number of bytes acknowledged. Lines that fail to
                                // parse are logged and skipped. readLine returns null when the
                                // client closes, and it throws when stopViewerServer closes the
                                // socket, so either case ends the loop.
                                while (!connection.thread.isInterrupted()) {
                                    if ((line = input.readLine()) == null) {
                                        break;
                                    }
                                    try {
                                        JsonPacket packet = new JsonPacket(line);
                                        synchronized (connection) {
                                            // bytesAcked is updated under the connection lock,
                                            // because broadcastVideo compares it with bytesSent
                                            // while holding the same lock.
                                            connection.bytesAcked = packet.getLong("ack");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (IOException e) {
                            }
                            synchronized (dataConnections) {
                                dataConnections.remove(connection);
                            }
                            HSNotificationCenter.getInstance().postNotification("DRONE_STATE_CHANGED_NOTIFICATION", state, Drone.this);
                            try {
                                socket.close();
                            } catch (IOException e) {
                            }
                            App.log.info("Data connection ended");
                        }
                    });
                    connection.thread.start();
                }

                try {
                    dataServer.close();
                } catch (IOException e) {
                }
                dataServer = null;
            }
        });
        dataThread.start();

        try {
            // await returns once both server threads have counted down, or after 15 seconds. If
            // either server field is still null at that point, the service is not advertised.
            connectedLatch.await(15, TimeUnit.SECONDS);
            if (controlServer == null || dataServer == null) {
                return;
            }
            NsdServiceInfo serviceInfo = new NsdServiceInfo();
            // Only the control port 8123 is put in the advertised service.
            serviceInfo.setPort(8123);
            serviceInfo.setServiceName("DroneVR");
            serviceInfo.setServiceType("_dronevr._tcp.");
            nsdManager = (NsdManager) App.getContext().getSystemService(Context.NSD_SERVICE);
            nsdManager.registerService(serviceInfo, NsdManager.PROTOCOL_DNS_SD, registrationListener);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shuts down the data side first, then the control side. Closing each client socket wakes
     * threads blocked in readLine or write, closing a server socket makes its accept throw, and
     * the interrupts end the sleeps and loop conditions. The thread fields are set to null, so a
     * later startViewerServer creates new ones.
     */
    public void stopViewerServer() {
        if (nsdManager != null) {
            nsdManager.unregisterService(registrationListener);
            nsdManager = null;
        }

        synchronized (dataConnections) {
            for (Connection connection : dataConnections) {
                try {
                    connection.thread.interrupt();
                    connection.socket.close();
                } catch (IOException e) {
                }
            }
        }

        if (dataServer != null) {
            try {
                dataServer.close();
            } catch (IOException e) {
            }
        }

        if (dataThread != null) {
            dataThread.interrupt();
            dataThread = null;
        }

        synchronized (controlConnections) {
            for (Connection connection : controlConnections) {
                try {
                    connection.thread.interrupt();
                    connection.socket.close();
                } catch (IOException e) {
                }
            }
        }

        if (controlServer != null) {
            try {
                controlServer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (controlThread != null) {
            controlThread.interrupt();
            controlThread = null;
        }
    }

    /**
     * Returns -1 while either server is not running. Otherwise it returns the number of control
     * clients only.
     */
    public int getConnectionCount() {
        if (controlServer == null || dataServer == null) {
            return -1;
        }
        synchronized (controlConnections) {
            return controlConnections.size();
        }
    }

    /**
     * Writes each chunk to every data client that has fewer than 2,000,000 unacknowledged bytes.
     * For example, a client with 5,000,000 sent and 3,500,000 acked has a gap of 1,500,000 and
     * receives the chunk. With 2,900,000 acked the gap is 2,100,000, and the chunk is skipped for
     * that client and not queued. A write failure closes that client, interrupts its thread and
     * removes it through the iterator, which avoids ConcurrentModificationException.
     */
    protected void broadcastVideo(byte[] data, int length) {
        if (eventListener != null) {
            eventListener.onVideoData(data, length);
        }
        synchronized (dataConnections) {
            Iterator<Connection> iterator = dataConnections.iterator();
            while (iterator.hasNext()) {
                Connection connection = iterator.next();
                synchronized (connection) {
                    // skip clients that lag too far behind in acknowledging data
                    if (connection.bytesSent - connection.bytesAcked < 2000000) {
                        try {
                            connection.socket.getOutputStream().write(data, 0, length);
                            connection.bytesSent += length;
                        } catch (IOException e) {
                            try {
                                connection.socket.close();
                            } catch (IOException e2) {
                            }
                            connection.thread.interrupt();
                            iterator.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns a copy built under the telemetry lock, so later telemetry updates do not change what
     * the caller holds.
     */
    public DroneState getTelemetry() {
        synchronized (telemetry) {
            return new DroneState(telemetry);
        }
    }

    /**
     * Like the other command methods below, this default calls the callback synchronously with a
     * "Not supported" Error, and does nothing when the callback is null. Subclasses override the
     * commands they actually support.
     */
    public void setVideoLinkQuality(int mode, CompletionCallback callback) {
        if (callback != null) {
            callback.completed(new Error("Not supported"));
        }
    }

    public void setVideoLinkResolution(int res, CompletionCallback callback) {
        if (callback != null) {
            callback.completed(new Error("Not supported"));
        }
    }

    public void setIso(int mode, CompletionCallback callback) {
        if (callback != null) {
            callback.completed(new Error("Not supported"));
        }
    }

    public void setFocusTarget(float x, float y, CompletionCallback callback) {
        if (callback != null) {
            callback.completed(new Error("Not supported"));
        }
    }

    public void takeOff(CompletionCallback callback) {
        if (callback != null) {
            callback.completed(new Error("Not supported"));
        }
    }

    public void land(CompletionCallback callback) {
        if (callback != null) {
            callback.completed(new Error("Not supported"));
        }
    }

    public void takePhoto(CompletionCallback callback) {
        if (callback != null) {
            callback.completed(new Error("Not supported"));
        }
    }

    /**
     * DJISettingsActivity calls this when configMaxHeight changes. With this default, the activity
     * shows the error as a toast.
     */
    public void setMaxHeight(int height, CompletionCallback callback) {
        if (callback != null) {
            callback.completed(new Error("Not supported"));
        }
    }

    public void goTo(float pitch, float roll, float yaw, CompletionCallback callback) {
        if (callback != null) {
            callback.completed(new Error("Not supported"));
        }
    }

    public void setGimbalMode(int mode, CompletionCallback callback) {
        if (callback != null) {
            callback.completed(new Error("Not supported"));
        }
    }

    public void setLightMode(boolean mode, CompletionCallback callback) {
        if (callback != null) {
            callback.completed(new Error("Not supported"));
        }
    }

    public void startRecording(CompletionCallback callback) {
        if (callback != null) {
            callback.completed(new Error("Not supported"));
        }
    }

    public void stopRecording(CompletionCallback callback) {
        if (callback != null) {
            callback.completed(new Error("Not supported"));
        }
    }

    public void setGimbalAngles(float pitch, float yaw, float roll, float pitchVel, float yawVel, CompletionCallback callback) {
        if (callback != null) {
            callback.completed(new Error("Not supported"));
        }
    }
}
