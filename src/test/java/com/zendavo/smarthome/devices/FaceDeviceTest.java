/*
 * Runs the face device screens against a local face server, started before each test and passed to
 * the app through FaceUtil's server property. One test walks the add flow from the product list,
 * through serial scanning and naming, to the people screen. The other opens the people screen
 * directly for a device created on the server, adds a person, and checks the list after the screen
 * resumes. The people screen is kept in a controller field so the teardown can end its lifecycle
 * before the server stops.
 */
package com.zendavo.smarthome.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.activity.AddFaceDeviceActivity;
import com.zendavo.smarthome.activity.AddFaceDeviceUserActivity;
import com.zendavo.smarthome.activity.FaceDeviceUserActivity;
import com.zendavo.smarthome.activity.WIFIActivity;
import com.zendavo.smarthome.utils.FaceUtil;
import com.zendavo.smarthome.zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

import facestandin.FaceServerStandIn;

/** Face devices added by serial, their people listed and added (face-server stand-in). */
public class FaceDeviceTest extends DeviceTestBase {

    /**
     * A new server for each test instance; its devices and persons are what the assertions read.
     */
    FaceServerStandIn face = new FaceServerStandIn();

    @Before
    public void startFaceServer() throws IOException {
        face.start(0);
        System.setProperty(FaceUtil.SERVER_PROPERTY, face.url());
    }

    /**
     * Set only by the people-list test and null otherwise, which the teardown checks.
     */
    ActivityController<FaceDeviceUserActivity> shown;

    @After
    public void stopFaceServer() {
        if (shown != null) {
            // Takes the activity through pause, stop and destroy before the server is stopped.
            shown.pause().stop().destroy();
        }
        face.stop();
    }

    @Test
    public void aDeviceIsAddedByItsScannedSerialAndName() {
        WIFIActivity products = start(WIFIActivity.class, null);
        // The face device entry on the product screen starts the add screen, and waitForStart
        // hands its intent to start().
        tap(products, R.id.rl_facedevice);
        AddFaceDeviceActivity add = start(AddFaceDeviceActivity.class, waitForStart(products));
        tap(add, R.id.bt_add);
        // With no serial typed in, the add button only shows a toast.
        assertEquals(str(R.string.setserial), ShadowToast.getTextOfLatestToast());
        tap(add, R.id.iv_saomiao);
        Intent scan = shadowOf(add).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // Returns a scan result padded with spaces; the serial field must show it trimmed.
        shadowOf(add).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", " FD-2024-0001 "));
        assertEquals("FD-2024-0001", text(add, R.id.et_xlh));
        tap(add, R.id.bt_add);
        assertEquals(str(R.string.setnikename), ShadowToast.getTextOfLatestToast());
        idle();
        // A serial without a name still sends nothing, so the server has no devices.
        assertTrue(face.devices().isEmpty());
        type(add, R.id.et_nikename, "大门人脸机");
        tap(add, R.id.bt_add);
        // A complete add registers the device and opens the people screen with the device's server
        // id and its name.
        Intent people = waitForStart(add);
        assertEquals(FaceDeviceUserActivity.class.getName(), people.getComponent().getClassName());
        assertEquals("FD-2024-0001", face.devices().get(0).serial);
        assertEquals(face.devices().get(0).device_id, people.getIntExtra("device_id", 0));
        assertEquals("大门人脸机", people.getStringExtra("device_name"));
    }

    @Test
    public void theDevicesPeopleAreListedAndAPersonIsAdded() {
        FaceServerStandIn.Device device = face.addDevice("FD-7", "前台");
        Intent intent = new Intent();
        intent.putExtra("device_id", device.device_id);
        intent.putExtra("device_name", device.name);
        intent.setClass(RuntimeEnvironment.getApplication(), FaceDeviceUserActivity.class);
        // Built through a controller instead of start() so the test can pause and resume it later.
        shown = Robolectric.buildActivity(FaceDeviceUserActivity.class, intent).setup();
        FaceDeviceUserActivity people = shown.get();
        idle();
        assertEquals("前台的人员", text(people, R.id.tv_fragment_title));
        final ListView list = (ListView) people.findViewById(R.id.listView);
        // The new device has no people yet, so the list starts empty.
        assertEquals(0, list.getAdapter().getCount());

        tap(people, R.id.tv_add);
        // The add-person screen is started from a copy of the intent that the list screen started.
        AddFaceDeviceUserActivity add = start(AddFaceDeviceUserActivity.class, new Intent(shadowOf(people).getNextStartedActivity()));
        tap(add, R.id.bt_add);
        // The name is required first and the phone second, each with its own toast.
        assertEquals(str(R.string.setfaceusername), ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_name, "王芳");
        tap(add, R.id.bt_add);
        assertEquals(str(R.string.setfaceuserphone), ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_phone, "13912345678");
        type(add, R.id.et_idno, "110101199001011234");
        tap(add, R.id.bt_add);
        // The add finishes asynchronously, so the test polls the server until the person exists.
        waitUntil("the person added", () -> face.persons(device.device_id).size() == 1);
        List<FaceServerStandIn.Person> persons = face.persons(device.device_id);
        assertEquals("王芳", persons.get(0).name);
        assertEquals("13912345678", persons.get(0).phone);
        assertEquals("110101199001011234", persons.get(0).id_no);

        // back on the list (it reloads when it shows again); the device reports the person's photo
        face.setPhotographed(persons.get(0).person_id);
        // Pausing and resuming the list screen makes it reload.
        shown.pause().resume();
        waitUntil("the person listed", () -> list.getAdapter().getCount() == 1);
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("王芳", text(row, R.id.tv_name));
        assertEquals("已拍照", text(row, R.id.tv_address));
    }
}
