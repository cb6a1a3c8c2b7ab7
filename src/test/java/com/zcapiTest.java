/*
 * Checks under Robolectric that the zcapi wrapper turns each call into the expected broadcast
 * intent, system property or hardware reading. setUp gives each test a fresh zcapi bound to the
 * Robolectric application, and the helpers read back the broadcasts that application recorded, so
 * assertions see intents in the order the calls sent them. Other tests read and write properties
 * through the static getProperty and setProperty, read sysfs MAC files, or change shadowed
 * display, storage, camera and package-feature state to move the status checks between -1 and 0.
 */
package com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Environment;
import android.view.Display;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The runner supplies Android classes and shadows on the JVM, which shadowOf and
 * RuntimeEnvironment need, and resets the application between tests, so each test's recorded
 * broadcasts start empty.
 */
@RunWith(RobolectricTestRunner.class)
public class zcapiTest
{
	private Application application;
	private zcapi api;

	@Before
	public void setUp()
	{
		application = RuntimeEnvironment.getApplication();
		api = new zcapi();
		// The tests read broadcasts from this same application, so zcapi must get this context
		// before any call that sends or queries services.
		api.getContext(application);
	}

	//broadcasts the firmware received, in order
	private List<Intent> sent()
	{
		// The shadow records every intent passed to sendBroadcast, in send order, which the index
		// checks below depend on.
		return shadowOf(application).getBroadcastIntents();
	}

	private Intent last()
	{
		List<Intent> intents = sent();
		// Throws IndexOutOfBoundsException when nothing has been sent, so call it only after an
		// action that broadcasts.
		return intents.get(intents.size() - 1);
	}

	@Test
	public void initStoresVersion()
	{
		// No set happens earlier in this test, so the value is already in place once setUp has
		// run, and the property and the getter must agree.
		assertEquals("2.6", zcapi.getProperty("sys.zc.ZCAPIversion", ""));
		assertEquals("2.6", api.getZcapiVersion());
	}

	@Test
	public void systemActionsBroadcastOnce()
	{
		api.shutDown();
		api.reboot();
		api.factoryReset();
		api.updateOta();
		api.setStatusBar(true);
		api.setStatusBar(false);
		api.setGestureStatusBar(true);
		api.setGestureStatusBar(false);
		api.setLcdOnOff(true);
		api.setLcdOnOff(false);
		api.watchDogEnable(true);
		api.watchDogEnable(false);
		// Expected actions follow the call order above, two per toggling method, true first and
		// then false.
		String[] actions = { "wits.action.shutdown", "wits.action.reboot", "com.zc.factorymaster", "com.zc.update",
			"show.systemui", "hide.systemui", "com.zc.open_gesture", "com.zc.close_gesture",
			"com.zc.zclcdon", "com.zc.zclcdoff", "com.zc.open_and_eat_dog", "com.zc.close_dog" };
		// A count equal to the twelve calls shows each call sends exactly one broadcast.
		assertEquals(actions.length, sent().size());
		for (int i = 0; i < actions.length; i++)
		{
			assertEquals(actions[i], sent().get(i).getAction());
		}
	}

	@Test
	public void actionsCarryTheirExtras()
	{
		api.setLcdOnOff(true, 1);
		assertEquals("com.zc.zclcdon", last().getAction());
		// The -1 default tells a missing extra apart from the value passed.
		assertEquals(1, last().getIntExtra("LcdHdmiOn", -1));
		api.setLcdOnOff(false, 2);
		assertEquals("com.zc.zclcdoff", last().getAction());
		assertEquals(2, last().getIntExtra("LcdHdmiOff", -1));

		api.execShellCmd("ls /sdcard");
		assertEquals("com.zc.zcCmd", last().getAction());
		assertEquals("ls /sdcard", last().getStringExtra("cmd"));

		// Elements are year, month, day of month, hour, minute and second; the sixth is read back
		// under the key msecond.
		api.setSystemTime(new int[] { 2026, 12, 12, 8, 30, 15 });
		Intent time = last();
		assertEquals("wits.intent.action.setsystimes", time.getAction());
		assertEquals(2026, time.getIntExtra("year", 0));
		assertEquals(12, time.getIntExtra("month", 0));
		assertEquals(12, time.getIntExtra("monthDay", 0));
		assertEquals(8, time.getIntExtra("hour", 0));
		assertEquals(30, time.getIntExtra("minute", 0));
		assertEquals(15, time.getIntExtra("msecond", 0));

		api.screenshot("/sdcard/shots", "a.png");
		assertEquals("com.zc.screenshot", last().getAction());
		assertEquals("/sdcard/shots", last().getStringExtra("path"));
		assertEquals("a.png", last().getStringExtra("name"));

		api.InstallApk("/sdcard/app.apk", true);
		assertEquals("com.zc.InstallApk", last().getAction());
		assertEquals("/sdcard/app.apk", last().getStringExtra("path"));
		assertTrue(last().getBooleanExtra("mode", false));
	}

	@Test
	public void powerOnOffTimeBranches()
	{
		String action = "android.56iq.intent.action.setpoweronoff";
		int[] start = { 2027, 1, 2, 8, 0 };
		int[] end = { 2027, 1, 2, 20, 0 };
		// With both times given, the arrays come back unchanged and enable is true.
		api.setPowetOnOffTime(true, start, end);
		assertEquals(action, last().getAction());
		assertArrayEquals(start, last().getIntArrayExtra("timeon"));
		assertArrayEquals(end, last().getIntArrayExtra("timeoff"));
		assertTrue(last().getBooleanExtra("enable", false));

		//the missing time is taken from now, less 1000000 ms
		Calendar now = Calendar.getInstance();
		// Expected fallback is built the same way, 1000000 ms (16 minutes 40 seconds) before now.
		now.setTimeInMillis(System.currentTimeMillis() - 1000000);
		api.setPowetOnOffTime(true, start, null);
		assertArrayEquals(start, last().getIntArrayExtra("timeon"));
		// Only index 0, the year, is compared, because finer fields can move between this calendar
		// and the one built inside the call.
		assertEquals(now.get(Calendar.YEAR), last().getIntArrayExtra("timeoff")[0]);
		api.setPowetOnOffTime(true, null, end);
		assertEquals(now.get(Calendar.YEAR), last().getIntArrayExtra("timeon")[0]);
		assertArrayEquals(end, last().getIntArrayExtra("timeoff"));

		api.setPowetOnOffTime(false, start, end);
		assertFalse(last().getBooleanExtra("enable", true));
		assertEquals(5, last().getIntArrayExtra("timeon").length);
		// Both given arrays have 0 in the last slot, yet timeon's is expected to be 2 more than
		// timeoff's, so disabling sends generated times rather than start and end.
		assertEquals(2, last().getIntArrayExtra("timeon")[4] - last().getIntArrayExtra("timeoff")[4]);
		// Four broadcasts so far, one per setPowetOnOffTime call above.
		assertEquals(4, sent().size());

		//mistakes send nothing
		api.setPowetOnOffTime(true, null, null);
		// Both times null, or a year of 1969 on either side, must be rejected without an
		// exception; the unchanged count of 4 shows nothing was sent.
		api.setPowetOnOffTime(true, new int[] { 1969, 1, 1, 0, 0 }, end);
		api.setPowetOnOffTime(true, new int[] { 1969, 1, 1, 0, 0 }, null);
		api.setPowetOnOffTime(true, null, new int[] { 1969, 1, 1, 0, 0 });
		assertEquals(4, sent().size());
	}

	@Test
	public void networkSettings()
	{
		api.SetStaticIP("10.0.0.5", "10.0.0.1", "255.255.255.0", "8.8.8.8", "8.8.4.4");
		Intent ip = last();
		assertEquals("wits.intent.action.setethernetconfig", ip.getAction());
		assertEquals("10.0.0.5", ip.getStringExtra("ipAddr"));
		assertEquals("10.0.0.1", ip.getStringExtra("gateway"));
		assertEquals("255.255.255.0", ip.getStringExtra("netMask"));
		assertEquals("8.8.8.8", ip.getStringExtra("dns1"));
		assertEquals("8.8.4.4", ip.getStringExtra("dns2"));
		// The five-argument form sets no ifaceName, and getStringExtra gives null for a missing
		// key.
		assertNull(ip.getStringExtra("ifaceName"));
		api.SetStaticIP("10.0.0.5", "10.0.0.1", "255.255.255.0", "8.8.8.8", "8.8.4.4", "eth1");
		assertEquals("eth1", last().getStringExtra("ifaceName"));

		api.setDHCP();
		assertEquals("wits.intent.action.setethernetdhcp", last().getAction());
		// As with SetStaticIP, the no-argument form leaves ifaceName unset.
		assertNull(last().getStringExtra("ifaceName"));
		api.setDHCP("eth1");
		assertEquals("eth1", last().getStringExtra("ifaceName"));

		// The leading true is read back as the useStatic extra.
		api.setWlanIpAddress(true, "10.0.1.5", "10.0.1.1", "255.255.255.0", "1.1.1.1", "1.0.0.1");
		assertEquals("wits.intent.action.setwlanconfig", last().getAction());
		assertTrue(last().getBooleanExtra("useStatic", false));
		assertEquals("10.0.1.5", last().getStringExtra("ipAddr"));
		assertEquals("1.0.0.1", last().getStringExtra("dns2"));

		api.openCloseEth("eth0", true);
		assertEquals("zc.intent.action.ethEnable", last().getAction());
		assertEquals("eth0", last().getStringExtra("ifaceName"));
		assertTrue(last().getBooleanExtra("ethEnable", false));
		api.openCloseWifi(false);
		assertEquals("zc.intent.action.wifiEnable", last().getAction());
		assertFalse(last().getBooleanExtra("wifiEnable", true));
		api.openCloseBluetooth(true);
		assertEquals("zc.intent.action.bluetoothEnable", last().getAction());
		assertTrue(last().getBooleanExtra("bluetoothEnable", false));
	}

	@Test
	public void identity()
	{
		assertEquals(Build.MODEL, api.getBuildModel());
		// Serial and ID are expected to come from the properties set just before each read.
		zcapi.setProperty("ro.serialno", "SN123");
		assertEquals("SN123", api.getBuildSerial());
		zcapi.setProperty("persist.zc.serialno", "ZC456");
		assertEquals("ZC456", api.getZckjID());
	}

	@Test
	public void macAddressesFromSysfs()
	{
		// Linux gives the loopback interface an all-zero address in sysfs, while a name absent
		// from /sys/class/net yields the text no eth.
		assertEquals("00:00:00:00:00:00", api.getEthMacAddress("lo"));
		assertEquals("no eth", api.getEthMacAddress("nosuch0"));
		//eth0 where no interface is named, with or without one on this machine
		String eth0 = api.getEthMacAddress("eth0");
		// The no-argument and null forms must both give the eth0 result.
		assertEquals(eth0, api.getEthMacAddress());
		assertEquals(eth0, api.getEthMacAddress(null));
		// The no eth text must appear exactly when the eth0 directory is absent on the machine
		// running the test.
		assertEquals(new File("/sys/class/net/eth0").exists(), !"no eth".equals(eth0));
		// Addresses are expected in upper case.
		assertEquals(eth0.toUpperCase(), eth0);

		String wifi = api.getWifiMacAddress();
		if (new File("/sys/class/net/wlan0/address").exists())
		{
			// 17 characters are six two-digit hex bytes joined by five colons.
			assertTrue(wifi.matches("[0-9A-F:]{17}"));
		}
		else
		{
			assertEquals("please open wifi", wifi);
		}
	}

	@Test
	public void gpioWritesAndReads()
	{
		api.setMulSelGpio('B', 7, 1);
		// Setting the pin function leaves the level at 0 before any write.
		assertEquals(0, api.readGpio('B', 7));
		api.writeGpio('B', 7, 1);
		// A read returns the last level written to the same bank letter and pin.
		assertEquals(1, api.readGpio('B', 7));
		api.writeGpio('B', 7, 0);
		assertEquals(0, api.readGpio('B', 7));
	}

	@Test
	public void systemProperties()
	{
		// An unset key falls back to the given default.
		assertEquals("none", zcapi.getProperty("sys.zc.unset", "none"));
		zcapi.setProperty("sys.zc.test", "on");
		assertEquals("on", zcapi.getProperty("sys.zc.test", "none"));
		api.setInstallApkControl("0");
		// setInstallApkControl stores its argument in persist.sys.install.
		assertEquals("0", zcapi.getProperty("persist.sys.install", ""));

		// With sys.zc.wifiStatus unset, 0 is expected, and the call sets sys.zc.wifiCheck to 1; a
		// status of 0 then gives -1 and a status of 1 gives 0.
		assertEquals(0, api.getWifiStatus());
		assertEquals("1", zcapi.getProperty("sys.zc.wifiCheck", ""));
		zcapi.setProperty("sys.zc.wifiStatus", "0");
		assertEquals(-1, api.getWifiStatus());
		zcapi.setProperty("sys.zc.wifiStatus", "1");
		assertEquals(0, api.getWifiStatus());
	}

	@Test
	public void detectAnswersWhetherThePartIsThere()
	{
		// The default display is fetched so its shadow state can be switched.
		Display display = ((DisplayManager)application.getSystemService(Context.DISPLAY_SERVICE)).getDisplay(Display.DEFAULT_DISPLAY);
		ShadowPackageManager pm = shadowOf(application.getPackageManager());
		String[] features = { PackageManager.FEATURE_MICROPHONE, PackageManager.FEATURE_AUDIO_OUTPUT, PackageManager.FEATURE_TOUCHSCREEN };

		// Display off, storage removed, all three features off and no camera registered must make
		// every status -1.
		shadowOf(display).setState(Display.STATE_OFF);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		for (String feature : features)
		{
			pm.setSystemFeature(feature, false);
		}
		assertEquals(-1, api.getCameraStatus());
		assertEquals(-1, api.getDisplayScreenStatus());
		assertEquals(-1, api.getMicStatus());
		assertEquals(-1, api.getSpeakerStatus());
		assertEquals(-1, api.getStorageStatus());
		assertEquals(-1, api.getTouchPanelStatus());

		// Registering camera id 0 makes one camera present, which flips getCameraStatus to 0 along
		// with the other checks.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		shadowOf(display).setState(Display.STATE_ON);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		for (String feature : features)
		{
			pm.setSystemFeature(feature, true);
		}
		assertEquals(0, api.getCameraStatus());
		assertEquals(0, api.getDisplayScreenStatus());
		assertEquals(0, api.getMicStatus());
		assertEquals(0, api.getSpeakerStatus());
		assertEquals(0, api.getStorageStatus());
		assertEquals(0, api.getTouchPanelStatus());
	}
}
