/*
 * Connects to a viewer service found through network service discovery and keeps two TCP links to
 * it: JSON telemetry lines on the resolved port and a raw video byte stream on the next port.
 * connect() acquires a multicast lock and starts discovery. A helper thread waits for a resolve,
 * then starts one reader thread per link and posts CONNECTED once both have connected or failed.
 * The telemetry thread copies each line's values into telemetry slots and answers it over the
 * video socket with the video byte count and any angles stored by goTo(). When either reader ends
 * it interrupts the other and posts FAILED, which is also how disconnect() stops them.
 */
package com.galbetor.dronevr;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.galbetor.foundation.util.HSNotificationCenter;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

public class ViewerDrone extends Drone {
    protected Socket videoSocket;
    protected Socket telemetrySocket;
    protected Thread videoThread;
    protected Thread telemetryThread;
    /**
     * Selects the raw resource in readFrame(); it stays 8 until a telemetry line carries a
     * "droneType" key.
     */
    protected int droneType = 8;
    protected NsdManager discoveryManager;
    protected NsdServiceInfo serviceInfo;
    protected WifiManager.MulticastLock multicastLock;
    /**
     * Counted down once by the first successful resolve, a failed resolve or a failed discovery
     * start, so the wait in connect() ends early on any of them.
     */
    protected CountDownLatch resolveLatch;
    protected CountDownLatch connectLatch;
    /**
     * Running total of video bytes read across all reconnects, sent back as "ack". The shown code
     * never resets it, and it is only changed or read under the videoSocket lock.
     */
    protected long bytesReceived;

    /**
     * Target angles stored by goTo(); null means the key is left out of the reply packet. The
     * shown code never clears them, so once set they go with every later reply.
     */
    protected Float pendingPitch = null;
    protected Float pendingRoll = null;
    protected Float pendingYaw = null;

    public ViewerDrone() {
        super(new DroneInfo(201, R.string.drone_name_viewer, R.drawable.viewer, "com.galbetor.dronevr.viewer", "VIEWER"));
    }

    private Runnable telemetryReader = new Runnable() {
        @Override
        public void run() {

            // Outer loop reconnects: when a connection ends by EOF, read error or bad JSON, the
            // socket is closed and a new one opened after a one second pause.
            while (!telemetryThread.isInterrupted()) {
                try {
                    telemetrySocket = new Socket(serviceInfo.getHost(), serviceInfo.getPort());
                    // A timeout of 0 makes readLine() block with no limit, so only data, end of
                    // stream or closing the socket (as disconnect() does) wakes it.
                    telemetrySocket.setSoTimeout(0);
                    BufferedReader in = new BufferedReader(new InputStreamReader(telemetrySocket.getInputStream()));
                    // Counts down on every connect, reconnects included; counts past zero have no
                    // effect, so only the first one matters to connect().
                    connectLatch.countDown();
                    while (telemetryThread != null && !telemetryThread.isInterrupted()) {
                        String jsonString;
                        try {
                            jsonString = in.readLine();
                            if (jsonString == null) {
                                break;
                            }
                        } catch (IOException e) {
                            break;
                        }
                        JsonPacket data;
                        try {
                            data = new JsonPacket(jsonString);
                        } catch(JSONException e) {
                            // A malformed line keeps its parse message in status and drops the
                            // connection, which the outer loop then reopens.
                            status = e.getLocalizedMessage();
                            break;
                        }
                        Iterator<String> iterator = data.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            // A key whose value is not numeric keeps 0.0 and is still written, so
                            // "sat":"x" stores 0 in slot 24.
                            double doubleValue = 0.0;
                            try {
                                doubleValue = data.getDouble(key);
                            } catch (JSONException e) {
                                // ignore
                            }
                            // Keys match without regard to case, and keys not listed here are
                            // skipped.
                            if (key.equalsIgnoreCase("droneType")) {
                                droneType = (int) doubleValue;
                            } else if (key.equalsIgnoreCase("vol")) {
                                telemetry.setValue(0, doubleValue);
                            } else if (key.equalsIgnoreCase("cur")) {
                                telemetry.setValue(1, doubleValue);
                            } else if (key.equalsIgnoreCase("rem")) {
                                // Scaled by 100, so "rem":0.42 is stored as 42; rcrem, qup and
                                // qdown are scaled the same way.
                                telemetry.setValue(2, doubleValue*100);
                            } else if (key.equalsIgnoreCase("rcrem")) {
                                telemetry.setValue(3, doubleValue*100);
                            } else if (key.equalsIgnoreCase("sat")) {
                                telemetry.setValue(24, doubleValue);
                            } else if (key.equalsIgnoreCase("rcsat")) {
                                telemetry.setValue(4, doubleValue);
                            } else if (key.equalsIgnoreCase("vx")) {
                                // Velocity, altitude, speed and attitude go through
                                // setFilteredValue with 200, while the other keys are stored as
                                // given.
                                telemetry.setFilteredValue(25, doubleValue, 200);
                            } else if (key.equalsIgnoreCase("vy")) {
                                telemetry.setFilteredValue(26, doubleValue, 200);
                            } else if (key.equalsIgnoreCase("vz")) {
                                telemetry.setFilteredValue(27, doubleValue, 200);
                            } else if (key.equalsIgnoreCase("alt")) {
                                telemetry.setFilteredValue(28, doubleValue, 200);
                            } else if (key.equalsIgnoreCase("speed")) {
                                telemetry.setFilteredValue(29, doubleValue, 200);
                            } else if (key.equalsIgnoreCase("pitch")) {
                                telemetry.setFilteredValue(30, doubleValue, 200);
                            } else if (key.equalsIgnoreCase("roll")) {
                                telemetry.setFilteredValue(31, doubleValue, 200);
                            } else if (key.equalsIgnoreCase("yaw")) {
                                telemetry.setFilteredValue(32, doubleValue, 200);
                            } else if (key.equalsIgnoreCase("long")) {
                                telemetry.setValue(33, doubleValue);
                            } else if (key.equalsIgnoreCase("lat")) {
                                telemetry.setValue(34, doubleValue);
                            } else if (key.equalsIgnoreCase("hlong")) {
                                telemetry.setValue(35, doubleValue);
                            } else if (key.equalsIgnoreCase("hlat")) {
                                telemetry.setValue(36, doubleValue);
                            } else if (key.equalsIgnoreCase("qup")) {
                                telemetry.setValue(37, doubleValue*100);
                            } else if (key.equalsIgnoreCase("qdown")) {
                                telemetry.setValue(38, doubleValue*100);

                            } else if (key.equalsIgnoreCase("rate")) {
                                telemetry.setValue(39, doubleValue);
                            } else if (key.equalsIgnoreCase("rec")) {
                                telemetry.setValue(49, doubleValue);
                            } else if (key.equalsIgnoreCase("recd")) {
                                telemetry.setValue(50, doubleValue);
                            }

                        }
                        try {
                            // One reply per telemetry line goes out on the video socket, not the
                            // telemetry one. Locking videoSocket keeps bytesReceived from changing
                            // while it is read. Any failure, including a videoSocket left null by
                            // disconnect(), is printed and reading goes on.
                            synchronized (videoSocket) {
                                JsonPacket packet = new JsonPacket();
                                packet.put("ack", bytesReceived);
                                if (pendingPitch != null) {
                                    packet.put("pitch", pendingPitch);
                                }
                                if (pendingRoll != null) {
                                    packet.put("roll", pendingRoll);
                                }
                                if (pendingYaw != null) {
                                    packet.put("yaw", pendingYaw);
                                }
                                byte[] packetBytes = packet.toBytes();
                                videoSocket.getOutputStream().write(packetBytes);
                                // CRLF ends each reply.
                                videoSocket.getOutputStream().write(JsonPacket.CRLF);
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        in.close();
                        telemetrySocket.close();
                        // An interrupt set by disconnect() or the video thread makes this sleep
                        // throw, which leaves the reconnect loop.
                        Thread.sleep(1000, 0);
                    } catch (InterruptedException e) {
                        break;
                    } catch (Exception e) {
                        // ignore
                    }
                } catch (IOException e) {
                    // socket failed to connect
                    state = State.FAILED;
                    status = App.getContext().getString(R.string.viewer_connection_failed);
                    // Counts down so the wait in connect() does not block on a link that never
                    // came up.
                    connectLatch.countDown();
                    break;
                }
            }
            // Ending one link ends the other: the video thread is interrupted, and a blocked read
            // there ends when its socket is closed or the stream ends.
            if (videoThread != null) {
                videoThread.interrupt();
            }
            // Clearing the field lets a later connect() skip its disconnect() step for this
            // thread.
            telemetryThread = null;
            state = State.FAILED;
            HSNotificationCenter.getInstance().postNotification("DRONE_STATE_CHANGED_NOTIFICATION", State.FAILED, ViewerDrone.this);
        }
    };

    private Runnable videoReceiver = new Runnable() {
        @Override
        public void run() {
            while (true) {
                if (videoThread == null || videoThread.isInterrupted()) {
                    break;
                }
                try {
                    // Video uses the port after the telemetry port, so a service resolved on port
                    // 5000 streams video on 5001.
                    videoSocket = new Socket(serviceInfo.getHost(), serviceInfo.getPort() + 1);
                    BufferedInputStream in = new BufferedInputStream(videoSocket.getInputStream());
                    connectLatch.countDown();
                    // Each read hands over up to 5000 bytes as they arrive; chunk edges follow the
                    // stream, not any frame layout.
                    byte[] buffer = new byte[5000];
                    while (true) {
                        if (videoThread.isInterrupted()) {
                            break;
                        }
                        try {
                            int bytesRead = in.read(buffer, 0, buffer.length);
                            if (bytesRead < 0) {
                                break;
                            }
                            if (eventListener != null) {
                                // The same buffer is reused for the next read, so the listener
                                // must use or copy the first `bytesRead` bytes before it returns.
                                eventListener.onVideoData(buffer, bytesRead);
                            }
                            // Same lock as the telemetry reply, so the count sent as "ack" never
                            // sees a partial update.
                            synchronized (videoSocket) {
                                bytesReceived += bytesRead;
                            }
                        } catch (IOException e) {
                            break;
                        }
                    }
                    try {
                        in.close();
                        videoSocket.close();
                        // Waits one second before reconnecting; an interrupt during the wait
                        // leaves the loop.
                        Thread.sleep(1000, 0);
                    } catch (InterruptedException e) {
                        break;
                    } catch (Exception e) {
                        // ignore
                    }
                } catch (IOException e) {
                    // socket failed to connect
                    state = State.FAILED;
                    status = App.getContext().getString(R.string.viewer_connection_failed);
                    connectLatch.countDown();
                    break;
                }
            }
            // Mirrors the telemetry thread: whichever reader ends first interrupts the other, so
            // both links stop together.
            if (telemetryThread != null) {
                telemetryThread.interrupt();
            }
            videoThread = null;
            state = State.FAILED;
            HSNotificationCenter.getInstance().postNotification("DRONE_STATE_CHANGED_NOTIFICATION", State.FAILED, ViewerDrone.this);
        }
    };

    @Override
    public void connect() {
        // A second connect() first tears down links that are still running.
        if (telemetryThread != null || videoThread != null) {
            disconnect();
        }
        state = State.CONNECTING;
        status = null;
        // Posts the CONNECTING state it has just set.
        HSNotificationCenter.getInstance().postNotification("DRONE_STATE_CHANGED_NOTIFICATION", State.CONNECTING, this);
        WifiManager wifiManager = (WifiManager)App.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Multicast packets are needed by DNS-SD discovery on Wi-Fi; with reference counting each
        // acquire here needs one release, done by the waiting thread, by onStartDiscoveryFailed or
        // by disconnect().
        multicastLock = wifiManager.createMulticastLock("multicastLock");
        multicastLock.setReferenceCounted(true);
        multicastLock.acquire();
        resolveLatch = new CountDownLatch(1);
        discoveryManager = (NsdManager) App.getContext().getSystemService(Context.NSD_SERVICE);
        // createDiscoveryListener() also stores the listener in discoveryListener so that
        // stopServiceDiscovery() gets the same instance.
        discoveryManager.discoverServices("_dronevr._tcp.", NsdManager.PROTOCOL_DNS_SD, createDiscoveryListener());
        // Waiting and socket setup run on a new thread so connect() returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits at most 30 seconds for a resolve; after a timeout or interrupt it goes
                    // on with whatever serviceInfo holds.
                    resolveLatch.await(30, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // ignore
                }
                // A null manager means onStartDiscoveryFailed or disconnect() has already dealt
                // with discovery and the lock.
                if (discoveryManager != null) {
                    discoveryManager.stopServiceDiscovery(discoveryListener);
                    discoveryManager = null;
                    if (multicastLock != null) {
                        multicastLock.release();
                        multicastLock = null;
                    }
                }

                if (serviceInfo == null) {
                    state = State.FAILED;
                    status = App.getContext().getString(R.string.viewer_connection_failed);
                    HSNotificationCenter.getInstance().postNotification("DRONE_STATE_CHANGED_NOTIFICATION", State.FAILED, ViewerDrone.this);
                } else {
                    // Two counts, one for each socket; a failed connect counts down too, so this
                    // wait ends either way. CONNECTED follows only while no link has failed.
                    connectLatch = new CountDownLatch(2);
                    telemetryThread = new Thread(telemetryReader);
                    telemetryThread.start();
                    videoThread = new Thread(videoReceiver);
                    videoThread.start();

                    try {
                        // Waits with no time limit; each reader counts down on connect or on a
                        // failed connect, so both paths end this wait.
                        connectLatch.await();
                    } catch (InterruptedException e) {}

                    // Reports CONNECTED only while state is still CONNECTING; a reader that failed
                    // to connect has set FAILED before counting down.
                    if (state == State.CONNECTING) {
                        state = State.CONNECTED;
                        HSNotificationCenter.getInstance().postNotification("DRONE_STATE_CHANGED_NOTIFICATION", State.CONNECTED, ViewerDrone.this);
                    }
                }
            }
        }).start();
    }

    /**
     * Kept in a field because discovery must be stopped with the listener it was started with.
     */
    NsdManager.DiscoveryListener discoveryListener = null;

    private NsdManager.DiscoveryListener createDiscoveryListener() {
        // Each call replaces the stored listener, so only the latest discovery can be stopped
        // through the field.
        discoveryListener = new NsdManager.DiscoveryListener() {

            //  Called as soon as service discovery begins.
            @Override
            public void onDiscoveryStarted(String regType) {
                App.log.info("Service discovery started");
            }

            @Override
            public void onServiceFound(final NsdServiceInfo service) {
                // A service was found; resolve it if it has the expected type.
                App.log.info("Service discovery success" + service);
                if (!service.getServiceType().equals("_dronevr._tcp.")) {
                    App.log.info("Unknown Service Type: " + service.getServiceType());
                } else {
                    // Each matching service found is resolved on the main looper, and the resolve
                    // is skipped if discovery has been stopped in the meantime.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (discoveryManager != null) {
                                discoveryManager.resolveService(service, resolveListener);
                            }
                        }
                    });
                }
            }

            @Override
            public void onServiceLost(NsdServiceInfo service) {
                // When the network service is no longer available.
                App.log.info("service lost" + service);
            }

            @Override
            public void onDiscoveryStopped(String serviceType) {
                App.log.info("Discovery stopped: " + serviceType);
            }

            @Override
            public void onStartDiscoveryFailed(String serviceType, int errorCode) {
                App.log.info("Discovery failed: Error code:" + errorCode);
                // A discovery that never started is not stopped. Clearing discoveryManager keeps the
                // waiting thread in connect() from stopping it, so the lock is released here.
                discoveryManager = null;
                if (multicastLock != null) {
                    multicastLock.release();
                    multicastLock = null;
                }
                // Ends the 30 second wait in connect() at once instead of letting it time out.
                resolveLatch.countDown();
            }

            @Override
            public void onStopDiscoveryFailed(String serviceType, int errorCode) {
                App.log.info("Discovery failed: Error code:" + errorCode);
            }
        };
        return discoveryListener;
    }

    private NsdManager.ResolveListener resolveListener = new NsdManager.ResolveListener() {

        @Override
        public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
            // Called when the resolve fails.
            App.log.info("onResolveFailed: " + errorCode);
            // The parameter hides the field, so the field is reached through ViewerDrone.this;
            // clearing it makes connect() post FAILED.
            ViewerDrone.this.serviceInfo = null;
            resolveLatch.countDown();
        }

        @Override
        public void onServiceResolved(NsdServiceInfo serviceInfo) {
            App.log.info("onServiceResolved: Host: " + serviceInfo.getHost() + " Port: " + serviceInfo.getPort());
            // The first resolve ends the wait in connect(); a later resolve from another found
            // service can still replace serviceInfo.
            ViewerDrone.this.serviceInfo = serviceInfo;
            resolveLatch.countDown();
        }
    };

    @Override
    public void disconnect() {
        // Releases the lock and stops discovery here too, since a disconnect() during discovery
        // would otherwise leave them held.
        if (multicastLock != null) {
            multicastLock.release();
            multicastLock = null;
        }
        if (discoveryManager != null) {
            discoveryManager.stopServiceDiscovery(discoveryListener);
            discoveryManager = null;
        }
        // Closing each socket makes its blocked read throw or end, so the reader leaves its inner
        // loop. The interrupt that follows makes its one second sleep throw, and the thread exits
        // and posts FAILED.
        if (videoSocket != null) {
            try {
                videoSocket.close();
            } catch (IOException e) {
                // ignore
            }
            videoSocket = null;
        }
        if (videoThread != null) {
            videoThread.interrupt();
        }
        if (telemetrySocket != null) {
            try {
                telemetrySocket.close();
            } catch (IOException e) {
                // ignore
            }
            telemetrySocket = null;
        }
        if (telemetryThread != null) {
            telemetryThread.interrupt();
        }
    }

    /**
     * Returns the bytes of a bundled raw resource picked by droneType. Several types share one
     * resource, e.g. 2, 3 and 4 all give initframe_p3p.
     */
    @Override
    public byte[] readFrame() {
        byte[] data=null;
        try {
            int size = 0;
            InputStream inputStream = null;
            switch(droneType) {
                case 1:
                    inputStream = App.getContext().getResources().openRawResource(R.raw.initframe_p2v);
                    break;
                case 2:
                    inputStream = App.getContext().getResources().openRawResource(R.raw.initframe_p3p);
                    break;
                case 3:
                    inputStream = App.getContext().getResources().openRawResource(R.raw.initframe_p3p);
                    break;
                case 4:
                    inputStream = App.getContext().getResources().openRawResource(R.raw.initframe_p3p);
                    break;
                case 5:
                    inputStream = App.getContext().getResources().openRawResource(R.raw.initframe_p3s);
                    break;
                case 6:
                    inputStream = App.getContext().getResources().openRawResource(R.raw.initframe_p4);
                    break;
                case 7:
                    inputStream = App.getContext().getResources().openRawResource(R.raw.initframe_p4k);
                    break;
                case 8:
                    inputStream = App.getContext().getResources().openRawResource(R.raw.initframe_p4p);
                    break;
                case 9:
                    inputStream = App.getContext().getResources().openRawResource(R.raw.initframe_mavic);
                    break;
                case 10:
                    inputStream = App.getContext().getResources().openRawResource(R.raw.initframe_spark);
                    break;
                case 11:
                    inputStream = App.getContext().getResources().openRawResource(R.raw.initframe_p4p);
                    break;
                case 12:
                    inputStream = App.getContext().getResources().openRawResource(R.raw.initframe_mavic);
                    break;
                case 13:
                    inputStream = App.getContext().getResources().openRawResource(R.raw.initframe_mavic);
                    break;
                case 14:
                    inputStream = App.getContext().getResources().openRawResource(R.raw.initframe_mavic);
                    break;
                case 15:
                    inputStream = App.getContext().getResources().openRawResource(R.raw.iframe_1280x720_wm160);
                    break;
                case 16:
                    inputStream = App.getContext().getResources().openRawResource(R.raw.initframe_mavic);
                    break;
            }
            // A droneType with no case, such as 0 or 17, has no resource and yields an empty array
            // rather than null.
            if (inputStream != null) {
                try (InputStream stream = inputStream) {
                    // Takes available() as the whole size and fills the array with a single read;
                    // an exception before the array is made leaves null as the result.
                    size = stream.available();
                    data = new byte[size];
                    stream.read(data, 0, size);
                }
            } else {
                data = new byte[0];
            }
        } catch(Exception e) {
            App.log.severe("Failed to load initframe: " + e.toString());
        }
        return data;
    }

    @Override
    public int getBatteryLevel() {
        // Always 0; this drone's battery values only reach the telemetry slots.
        return 0;
    }

    @Override
    public void goTo(final float pitch, final float roll, final float yaw, final CompletionCallback callback) {
        // The angles are only stored; the telemetry thread sends them with its next reply, so the
        // callback runs at once, before anything has been sent.
        pendingPitch = pitch;
        pendingRoll = roll;
        pendingYaw = yaw;
        if (callback != null) {
            callback.completed(null);
        }
    }
}
