/*
 * Turns Android sensor readings into clamped pitch, roll and yaw in degrees, kept in one shared
 * instance. start() registers one anonymous listener with the best source available: the game
 * rotation vector, else the rotation vector, else the accelerometer together with the
 * magnetometer. Each event updates the smoothed angles and the values derived from them under the
 * instance lock, which the getters, start() and stop() also take. It then passes the latest values
 * to every registered OrientationListener. Yaw is measured from a heading offset captured once
 * readings have settled, and resetHeading() makes the next reading the new zero.
 */
package com.galbetor.dronevr;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;

public class OrientationSensor {
    /**
     * Built when the class is initialised, so its constructor fetches the sensor service through
     * App.getContext() at that moment.
     */
    private static OrientationSensor instance = new OrientationSensor();

    private SensorManager sensorManager;
    /**
     * These start as zeros, not null, so the first blend stores only a fraction of the first
     * reading: with factor 0.1, a reading of 10 is stored as 1.
     */
    private float[] accelValues = new float[3];
    private float[] magneticValues = new float[3];

    private float yaw;
    private float pitch;
    private float roll;
    private float azimuth;
    private float bank;
    private float elevation;
    /**
     * True while bank (accelerometer path) or elevation (rotation-vector path) lies strictly
     * between 0 and 180 degrees; it selects the other roll formula and, on the rotation-vector
     * path, the other pitch formula.
     */
    private boolean flipped;

    private float[] orientationAngles = new float[3];
    private int settleCount = 0;
    private float smoothingFactor = 0.1f;
    /**
     * While this is NaN, yaw is NaN too, and the wrap loops leave it so because every comparison
     * with NaN is false.
     */
    private float headingOffset = Float.NaN;


    public static OrientationSensor getInstance() {
        return instance;
    }


    public interface OrientationListener {
        void onOrientationChanged(float pitch, float roll, float yaw);
    }


    private ArrayList<OrientationListener> listeners = new ArrayList<OrientationListener>(10);

    private SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {

            switch (event.sensor.getType()) {

                case Sensor.TYPE_ACCELEROMETER:
                    accelValues = lowPass(event.values.clone(), accelValues, smoothingFactor);

                    if (magneticValues != null && accelValues != null) {
                        float[] rotation = new float[9];
                        float[] adjustedRotationMatrix = new float[9];

                        SensorManager.getRotationMatrix(rotation, null, accelValues, magneticValues);
                        // Remapping to AXIS_X and AXIS_Z takes the angles for a device held
                        // upright rather than lying flat.
                        SensorManager.remapCoordinateSystem(rotation, SensorManager.AXIS_X, SensorManager.AXIS_Z, adjustedRotationMatrix);
                        SensorManager.getOrientation(adjustedRotationMatrix, orientationAngles);

                        synchronized (OrientationSensor.this) {
                            // 57.2957795 converts radians to degrees.
                            azimuth = orientationAngles[0] * 57.2957795f;
                            elevation = orientationAngles[1] * 57.2957795f;
                            bank = orientationAngles[2] * 57.2957795f;

                            flipped = bank > 0 && bank < 180;

                            // Example: settleCount starts at 0, so the first eleven readings only
                            // count it up to 11, and the twelfth stores the azimuth; after
                            // resetHeading() the count is already above 10, so the next reading
                            // sets the offset.
                            if (Float.isNaN(headingOffset) && settleCount > 10)
                                headingOffset = azimuth;
                            else
                                settleCount++;


                            pitch = -elevation;

                            if (pitch < -90) pitch = -90;
                            if (pitch > 30) pitch = 30;

                            // Example: an azimuth of 170 with an offset of -170 gives 340, which
                            // is wrapped to -20.
                            yaw = azimuth - headingOffset;

                            while (yaw < -180) yaw += 360;
                            while (yaw > 180) yaw -= 360;

                            // Example: bank -80 gives roll 10, and bank 100, being flipped, also
                            // gives 10; roll is then held to ±45.
                            roll = bank + 90;

                            if (flipped)
                                roll = bank - 90;

                            if (roll < -45) roll = -45;
                            if (roll > 45) roll = 45;
                        }
                    }

                    break;

                case Sensor.TYPE_MAGNETIC_FIELD:
                    magneticValues = lowPass(event.values.clone(), magneticValues, smoothingFactor);
                    break;

                case Sensor.TYPE_ROTATION_VECTOR:
                case Sensor.TYPE_GAME_ROTATION_VECTOR:
                    float[] rotation = new float[9];
                    float[] adjustedRotationMatrix = new float[9];
                    float[] angles = new float[3];

                    SensorManager.getRotationMatrixFromVector(rotation, event.values);
                    // This remap keeps the device axes as they are; here angles[1] is stored as
                    // bank and angles[2] as elevation, the reverse of the accelerometer path.
                    SensorManager.remapCoordinateSystem(rotation, SensorManager.AXIS_X, SensorManager.AXIS_Y, adjustedRotationMatrix);
                    SensorManager.getOrientation(adjustedRotationMatrix, angles);

                    // smooth the new angles into the stored ones, each new angle first taken to within
                    // half a turn of its stored one so that ±180 degrees is not averaged to 0, then the
                    // result brought back into -π..π
                    for (int i = 0; i < 3; i++)
                        angles[i] -= (float) (2 * Math.PI) * Math.round((angles[i] - orientationAngles[i]) / (2 * Math.PI));
                    // Example: a stored 3.1 and a new -3.1 radians differ by -6.2, about minus one
                    // turn, so the new angle becomes about 3.18 and the 0.5 blend gives about
                    // 3.14. This path always blends with 0.5, not with smoothingFactor.
                    orientationAngles = lowPass(angles, orientationAngles, 0.5f);
                    for (int i = 0; i < 3; i++)
                        orientationAngles[i] -= (float) (2 * Math.PI) * Math.round(orientationAngles[i] / (2 * Math.PI));

                    synchronized (OrientationSensor.this) {
                        azimuth = orientationAngles[0] * 57.2957795f;
                        bank = orientationAngles[1] * 57.2957795f;
                        elevation = orientationAngles[2] * 57.2957795f;

                        flipped = elevation > 0 && elevation < 180;


                        if (Float.isNaN(headingOffset) && settleCount > 10) {
                            headingOffset = azimuth;
                        } else {
                            settleCount++;
                        }

                        // Example: elevation -100 is not flipped and gives pitch 10; elevation 60
                        // is flipped and gives -30.
                        pitch = -90 - elevation;

                        if (flipped)
                            pitch = elevation - 90;


                        if (pitch < -90) pitch = -90;
                        if (pitch > 30) pitch = 30;

                        yaw = azimuth - headingOffset;
                        while (yaw < -180) yaw += 360;
                        while (yaw > 180) yaw -= 360;

                        roll = -bank;
                        if (flipped)
                            roll = bank;


                        if (roll < -45) roll = -45;
                        if (roll > 45) roll = 45;
                    }

                    break;
            }

            // Listeners are called while the listener list is locked, on the sensor thread. Adding
            // or removing a listener from inside the callback on the same thread does not block,
            // because Java locks are reentrant, and a copy of the list is walked.
            synchronized (listeners) {
                // This runs after every event, so a magnetometer event, which changes no angle,
                // passes the previous values again.
                for (OrientationListener l : new ArrayList<OrientationListener>(listeners))
                    l.onOrientationChanged(pitch, roll, yaw);
            }
        }
    };


    /**
     * Moves each element of output a fraction alpha toward input, in place, and returns output;
     * when output is null, input itself is the result.
     */
    private float[] lowPass(float[] input, float[] output, float alpha) {
        if (output == null)
            return input;

        for (int i = 0; i < input.length; i++) {
            output[i] = output[i] + alpha * (input[i] - output[i]);
        }
        return output;
    }


    private OrientationSensor() {
        sensorManager = (SensorManager) App.getContext().getSystemService(Context.SENSOR_SERVICE);
    }


    /**
     * Returns the registerListener result for the first source found, or false if none exists; on
     * the last path the magnetometer is registered only if the accelerometer registration
     * succeeds.
     */
    public boolean start() {

        synchronized (this) {

            if (sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR) != null)
                return sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR), SensorManager.SENSOR_DELAY_NORMAL);

            if (sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null)
                return sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR), SensorManager.SENSOR_DELAY_NORMAL);

            if (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null && sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null) {

                return  sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL) &&
                        sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_NORMAL) ;
            }

            return false;
        }
    }


    public void stop() {
        synchronized (this) {
            sensorManager.unregisterListener(sensorListener);
        }
    }


    public float getYaw()   {

        synchronized (this) {
            return yaw;
        }
    }


    public float getRoll()  {

        synchronized (this) {
            return roll;
        }
    }


    public float getPitch() {

        synchronized (this) {
            return pitch;
        }
    }


    /**
     * settleCount is not reset, so the next reading becomes the new zero yaw.
     */
    public void resetHeading() {

        synchronized (this) {
            headingOffset = Float.NaN;
        }
    }


    public void setSmoothingFactor(float value)
    {
        smoothingFactor = value;
    }


    /**
     * A listener already present, as judged by equals, is not added twice.
     */
    public void addListener(OrientationListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener))
                listeners.add(listener);
        }
    }


    public void removeListener(OrientationListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
}
