/*
 * Runs the Compass screen under Robolectric in three setups: with no sensors registered, with an
 * accelerometer and a magnetometer added to the shadow sensor manager before setup, and through
 * its options menu. The sensor test sends readings straight to the registered listeners and reads
 * the private field azimut by reflection, so renaming that field breaks it.
 */
package com.calmetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CompassTest extends AppHost {

    @Test
    public void withoutMagneticSensorWarnsAndStaysOpen() {
        // No sensor is added to the shadow SensorManager here, so setup runs with the magnetic
        // sensor missing.
        Compass activity = Robolectric.buildActivity(Compass.class).setup().get();

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(alert).getMessage().toString().contains("磁気センサーが非搭載"));
        // The warning does not close the screen, and the toolbar still carries the app title.
        assertFalse(activity.isFinishing());
        assertEquals("風水カラーコンパス", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void sensorReadingsTurnTheDial() {
        ActivityController<Compass> controller = Robolectric.buildActivity(Compass.class);
        // Both sensors are added before setup(), so they already exist when the activity starts
        // and registers its listeners.
        SensorManager sensors = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(magnetometer);
        Compass activity = controller.setup().get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(shadowOf(sensors).hasListener(activity, magnetometer));

        // The dial is taken as the first child of the content view's first child, so this lookup
        // depends on the layout's nesting.
        View dial = ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        dial = ((android.view.ViewGroup) dial).getChildAt(0);
        // Clearing the flag first means a later wasInvalidated can only come from the sensor
        // events below.
        shadowOf(dial).clearWasInvalidated();
        // Lying flat with magnetic north along the device's x axis: the top points west.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0f, 0f, 9.81f}).build());
        // After an accelerometer reading alone the heading is still unset.
        assertNull(ReflectionHelpers.getField(activity, "azimut"));
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(magnetometer).setValues(new float[]{30f, 0f, -40f}).build());
        Float azimut = ReflectionHelpers.getField(activity, "azimut");
        // -π/2 radians is -90°, the west heading from the comment above; the tolerance absorbs
        // float rounding.
        assertEquals(-Math.PI / 2, azimut, 1e-4);
        assertTrue(shadowOf(dial).wasInvalidated());
    }

    @Test
    public void menuOpensHelpDialogsAndTop() {
        Compass activity = Robolectric.buildActivity(Compass.class).setup().get();

        shadowOf(activity).clickMenuItem(2);
        // Runs queued main-looper work so the dialog opened by the menu exists before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog usage = shadowOf(ShadowDialog.getLatestDialog());
        assertEquals("電子コンパス使用法", usage.getTitle());

        shadowOf(activity).clickMenuItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        // The calibration help is an ActionAlertDialog, cast so that its own text view alertD_txt
        // can be read.
        ActionAlertDialog calibration = (ActionAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("電子コンパス調整法", shadowOf(calibration).getTitle());
        assertTrue(((TextView) calibration.findViewById(R.id.alertD_txt)).getText().toString().contains("8の字"));

        shadowOf(activity).clickMenuItem(1);
        // Item 1 goes to the top screen and also finishes Compass.
        assertEquals(detail.class.getName(), startedClass(nextStarted()));
        assertTrue(activity.isFinishing());
    }
}
