/*
 * Turns accelerometer readings into one callback per shake while the detector is registered. start
 * registers the inner listener at the normal sensor rate and stop unregisters it; the constructor
 * registers nothing. Each event is dropped when there is no listener, when the shake setting is
 * off, or when the sensor is not an accelerometer. The armed flag, shared across events, lets a
 * strong movement fire onShake once and allows another callback only after a calmer reading.
 */
package app.order.check;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector {
    private ShakeListener listener;
    private Activity activity;
    private SensorManager sensorManager;
    /**
     * Starts true, so the first strong reading after start fires at once.
     */
    private boolean armed = true;

    private SensorEventListener sensorListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (null == listener) {
                return;
            }
            // Read on every event, so turning the setting off stops callbacks without calling
            // stop.
            QuoteSettings settings=QuoteSettings.getInstance2(activity);
            if(!settings.isShakeWork()){
                return;
            }
            final int type = event.sensor.getType();
            final float[] values = event.values;
            if (type != Sensor.TYPE_ACCELEROMETER) {
                return;
            }
            // X 或 Y 軸超過 14 時觸發一次；任一軸低於 3 後才可再次觸發
            if (Math.abs(values[0]) > 14 || Math.abs(values[1]) > 14) {
                if (armed) {
                    armed = false;
                    listener.onShake();
                }
            } else if (armed == false && (Math.abs(values[0]) < 3 || Math.abs(values[1]) < 3)) {
                // Re-arming happens only when neither axis exceeds 14, because any strong reading
                // takes the first branch: while disarmed, (15, 2) stays disarmed and (5, 2)
                // re-arms.
                armed = true;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public interface ShakeListener {
        void onShake();
    }

    public ShakeDetector(Activity activity, ShakeListener listener) {
        super();
        this.activity = activity;
        this.listener = listener;
        sensorManager = (SensorManager) this.activity.getSystemService(Context.SENSOR_SERVICE);
    }

    public void stop() {
        // Unregisters the listener from every sensor; start must be called again before more
        // callbacks arrive.
        sensorManager.unregisterListener(sensorListener);
    }

    public void start() {
        sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor
                (Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

}
