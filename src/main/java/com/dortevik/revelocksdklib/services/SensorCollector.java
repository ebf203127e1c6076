package com.dortevik.revelocksdklib.services;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.dortevik.revelocksdklib.models.AccelerometerRecord;
import com.dortevik.revelocksdklib.models.GyroscopeRecord;
import com.dortevik.revelocksdklib.models.LightRecord;
import com.dortevik.revelocksdklib.models.MobileOrientation;
import com.dortevik.revelocksdklib.models.MobileProximity;
import com.dortevik.revelocksdklib.models.MobileScreenOrientation;
import com.dortevik.revelocksdklib.utils.di.Inject;
import com.dortevik.revelocksdklib.utils.di.Injectable;

/**
 * Collects the motion and environment sensors (accelerometer, gyroscope, light, proximity, orientation) while
 * started, on the {@link TaskExecutor}'s handler thread, and the screen orientation at the start; each sample
 * is tagged with the view (position) the user is on.
 */
@Injectable
class SensorCollector implements Lifecycle, SensorEventListener {
    private static final int[] SENSOR_TYPES = {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_LIGHT,
            Sensor.TYPE_PROXIMITY, Sensor.TYPE_ROTATION_VECTOR};

    private final Context context;
    private final SensorManager sensorManager;
    private final TaskExecutor taskExecutor;
    private final EventDataSender eventDataSender;
    private final SessionContext session;
    private final TimeSource timeSource;

    @Inject
    public SensorCollector(Context context, TaskExecutor taskExecutor, EventDataSender eventDataSender,
                           SessionContext session, TimeSource timeSource) {
        this.context = context;
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.taskExecutor = taskExecutor;
        this.eventDataSender = eventDataSender;
        this.session = session;
        this.timeSource = timeSource;
    }

    @Override
    public boolean start() {
        MobileScreenOrientation screen = new MobileScreenOrientation();
        screen.submitScreenOrientation(timeSource.now(), context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait", session.getPosition());
        eventDataSender.submitEvent(screen);
        if (sensorManager == null) {
            return false;
        }
        for (int type : SENSOR_TYPES) {
            Sensor sensor = sensorManager.getDefaultSensor(type);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL, taskExecutor.getHandler());
            }
        }
        return true;
    }

    @Override
    public boolean stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        return true;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = timeSource.now();
        String view = session.getPosition();
        float[] v = event.values;
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                AccelerometerRecord accelerometer = new AccelerometerRecord();
                accelerometer.addAccelerometerSample(now, v[0], v[1], v[2], view);
                eventDataSender.submitEvent(accelerometer);
                break;
            case Sensor.TYPE_GYROSCOPE:
                GyroscopeRecord gyroscope = new GyroscopeRecord();
                gyroscope.addGyroscopeSample(now, v[0], v[1], v[2], view);
                eventDataSender.submitEvent(gyroscope);
                break;
            case Sensor.TYPE_LIGHT:
                LightRecord light = new LightRecord();
                light.addLightSample(now, v[0], view);
                eventDataSender.submitEvent(light);
                break;
            case Sensor.TYPE_PROXIMITY:
                MobileProximity proximity = new MobileProximity();
                proximity.submitProximity(now, v[0], view);
                eventDataSender.submitEvent(proximity);
                break;
            case Sensor.TYPE_ROTATION_VECTOR:
                float[] rotation = new float[9];
                float[] angles = new float[3];
                SensorManager.getRotationMatrixFromVector(rotation, v);
                SensorManager.getOrientation(rotation, angles);
                MobileOrientation orientation = new MobileOrientation();
                orientation.submitOrientation(now, Math.toDegrees(angles[1]), Math.toDegrees(angles[0]),
                        Math.toDegrees(angles[2]), view);
                eventDataSender.submitEvent(orientation);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
