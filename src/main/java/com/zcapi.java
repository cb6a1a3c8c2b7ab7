/*
 * Gives an app control over device functions. Most methods build an Intent with a fixed action
 * string and optional extras, then broadcast it through the stored Context; receivers elsewhere on
 * the system do the actual work. Other methods act directly: GPIO calls forward to Gpio, MAC
 * addresses are read from sysfs files, and system properties are read and written by reflection on
 * android.os.SystemProperties. getContext must be called before any method that uses mContext.
 * getWifiStatus uses a property handshake: it sets a check flag and then reads a status property.
 */
package com;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.Display;

import com.softwinner.Gpio;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Calendar;

public class zcapi {
	
	/**
	 * Assigned only in getContext and null until then, so each broadcasting or status method that
	 * uses it throws NullPointerException if called earlier.
	 */
	private Context mContext=null;
	private String TAG = "zcapi";
	//zcapi version number
	private final String zcApiVersion = "2.6";
	
	//init context
	public void getContext(Context con)
	{
		// Stores the caller's Context, then publishes zcApiVersion under sys.zc.ZCAPIversion;
		// setProperty prints and swallows any failure.
		mContext = con;
		//write api version number to a system property
		setProperty("sys.zc.ZCAPIversion", zcApiVersion);
	}

	//shutdown API
	public void shutDown()
    {
		// Sent with no extras; the action string alone tells the receiver what to do.
		Intent intent = new Intent("wits.action.shutdown");
		mContext.sendBroadcast(intent);
    }
	
	//reboot API
	public void reboot()
	{
		Intent intent = new Intent("wits.action.reboot");
		mContext.sendBroadcast(intent);
	}
	
	//factory reset API
	public void factoryReset()
	{
		Intent intent = new Intent("com.zc.factorymaster");
		mContext.sendBroadcast(intent);								 
	}
	
	//OTA upgrade
	public void updateOta()
	{
		Intent intent = new Intent("com.zc.update");
		mContext.sendBroadcast(intent);
	}
	
	//set statusbar
	public void setStatusBar(boolean sta)
	{
		// True sends the show action and false sends the hide action; neither carries extras.
		if(sta)
		{
			Intent intent = new Intent("show.systemui");
			mContext.sendBroadcast(intent);
		}
		else
		{
			Intent intent = new Intent("hide.systemui");
		    mContext.sendBroadcast(intent);
		}
	}
	//set gesture
	public void setGestureStatusBar(boolean sta)
	{
		if(sta)
		{
			Intent intent = new Intent("com.zc.open_gesture");
			mContext.sendBroadcast(intent);
		}
		else
		{
			Intent intent = new Intent("com.zc.close_gesture");
			mContext.sendBroadcast(intent);
		}
	}
	
	//set on/off time
	public void setPowetOnOffTime(boolean enable, int[] starttime, int[]endtime)
	{

		   Calendar calendar;
		   calendar = Calendar.getInstance();

		   // The base time is now minus 1,000,000 ms (16 min 40 s), so it is already in the past.
		   long pastMillis = System.currentTimeMillis();

		   pastMillis -= 1000000;
		   calendar.setTimeInMillis(pastMillis) ;

	        int year = calendar.get(Calendar.YEAR);
	        
	        // Calendar.MONTH is zero-based, so adding 1 makes January 1.
	        int month = calendar.get(Calendar.MONTH)+1;
	        
	        int day = calendar.get(Calendar.DAY_OF_MONTH);
	        
	        int hour = calendar.get(Calendar.HOUR_OF_DAY);
	        
	        int minute = calendar.get(Calendar.MINUTE);

	        // Holds five fields (year, month, day, hour, minute), the same layout in which the
	        // caller's arrays are sent.
	        int pastTime[] = { year,month,day,hour,minute};
	        // Minutes are not wrapped into the next hour: a base minute of 58 gives onTime minute
	        // 63 and offTime minute 61.
	        int onTime[] = { year,month,day,hour,minute+5};
	        int offTime[] = { year,month,day,hour,minute+3};
		
		// When disabling, the caller's arrays are ignored and these generated times are sent with
		// enable false.
		if(enable == false)
		{
			//init time
            Intent intent = new Intent("android.56iq.intent.action.setpoweronoff");
	  	    intent.putExtra("timeon", onTime);
	        intent.putExtra("timeoff", offTime);
	        intent.putExtra("enable", false);
	        mContext.sendBroadcast(intent);
	        
		}
		else 
		{
			// If both arrays are null, the method only logs and broadcasts nothing.
			if(starttime == null && endtime == null)
			{
				Log.i("", "============Time setting cannot be empty======================");
			}
			else if(endtime == null && starttime != null)
			{
				
				// Only index 0, the year, is checked; a year below 1970 logs a failure and sends
				// nothing.
				if(starttime[0]<1970 || pastTime[0] <1970)
				{
					Log.i("", "============time set fail======================");
				}
				else
				{
		            Intent intent = new Intent("android.56iq.intent.action.setpoweronoff");
		            intent.putExtra("timeon", starttime);
		            // With no end time given, the past timestamp fills the timeoff slot.
		            intent.putExtra("timeoff", pastTime);
		            intent.putExtra("enable", enable);
		            mContext.sendBroadcast(intent);
				}
			}
			else if(starttime == null && endtime != null)
			{
				if( pastTime[0] <1970 || endtime[0]<1970)
				{
					Log.i("", "============time set fail======================");
				}
				else
				{
		            Intent intent = new Intent("android.56iq.intent.action.setpoweronoff");
		            // With no start time given, the past timestamp fills the timeon slot.
		            intent.putExtra("timeon", pastTime);
		            intent.putExtra("timeoff", endtime);
		            intent.putExtra("enable", enable);
		            mContext.sendBroadcast(intent);
				}
			}
			else
			{
				// Example: starttime {2024,1,1,8,0} and endtime {2024,1,1,20,0} both pass the year
				// check and are sent unchanged with enable true.
				if(starttime[0]<1970 || endtime[0]<1970)
				{
					Log.i("", "============time set fail======================");
				}
				else
				{
					Intent intent = new Intent("android.56iq.intent.action.setpoweronoff");
		            intent.putExtra("timeon", starttime);
		            intent.putExtra("timeoff", endtime);
		            intent.putExtra("enable", enable);
		            mContext.sendBroadcast(intent);
				}
			}
		}        
	}
	//get model	
	public String getBuildModel()
	{
		return Build.MODEL;
	}
	
	@SuppressLint("NewApi")
	public String getBuildSerial()
	{
		String serial = "";
		// On API 28 and later, reads ro.serialno through the hidden SystemProperties.get(String).
		// If that fails, the stack trace is printed and "" is returned.
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			try {
				Class<?> c =Class.forName("android.os.SystemProperties");
				Method get =c.getMethod("get", String.class);
				serial = (String)get.invoke(c, "ro.serialno");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			serial = android.os.Build.SERIAL;
		}
		return serial;
	}

	//read whole file as string
    private String loadFileAsString(String filePath) throws java.io.IOException{        
        // Reads in 1024-char chunks until read returns -1. Each append copies only numRead chars,
        // so a short final chunk adds no stale buffer data.
        StringBuffer fileData = new StringBuffer(1000);        
        BufferedReader reader = new BufferedReader(new FileReader(filePath));        
        char[] buf = new char[1024];        
        int numRead=0;        
        while((numRead=reader.read(buf)) != -1){            
            fileData.append(buf, 0, numRead);        
        }        
        reader.close();        
        return fileData.toString();    
    }
    
    //get eth mac
    public String getEthMacAddress(){
    	try {
			// Uppercases the sysfs text and keeps the first 17 chars, the length of a
			// colon-separated MAC such as AA:BB:CC:DD:EE:FF. This also drops the trailing newline.
			// An IOException, such as a missing file, returns "no eth".
			return loadFileAsString("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
		}catch (IOException e) {
				e.printStackTrace();
				return "no eth";
		}
    }
	public String getEthMacAddress(String eth){
		try{
			String netDir = "/sys/class/net/";
			// A null interface name falls back to eth0.
			if(eth != null){
				return loadFileAsString(netDir + eth + "/address").toUpperCase().substring(0, 17);
			}else{
				return loadFileAsString("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
			}
			
		}catch (IOException e){
			e.printStackTrace();
			return "no eth";
		}
	}	
	//get wifi mac
	public String getWifiMacAddress(){
		
		try{
			// Checks that the file exists first, so a missing wlan0 returns the message without
			// going through the exception path.
			File file = new File("/sys/class/net/wlan0/address");
	        if(file.exists())
	        	return loadFileAsString("/sys/class/net/wlan0/address").toUpperCase().substring(0, 17);
	        else
	        	return "please open wifi";
		}catch(IOException e){
			e.printStackTrace();
			return "please open wifi";
		}
	}

	//lcd on/off API
	public void setLcdOnOff(boolean sta)
	{
		if(sta)
		{
			Intent intent = new Intent("com.zc.zclcdon");
 			mContext.sendBroadcast(intent);
		}
		else
		{
			Intent intent = new Intent("com.zc.zclcdoff");
 			mContext.sendBroadcast(intent);				
		}
	}
	
	public void setLcdOnOff(boolean sta, int hdmi)
	{
		if(sta)
		{
			// The same actions as the one-argument overload; hdmi is sent under LcdHdmiOn when
			// turning on and under LcdHdmiOff when turning off.
			Intent intent = new Intent("com.zc.zclcdon");
			intent.putExtra("LcdHdmiOn", hdmi);
 			mContext.sendBroadcast(intent);
		}
		else
		{
			Intent intent = new Intent("com.zc.zclcdoff");
			intent.putExtra("LcdHdmiOff", hdmi);
 			mContext.sendBroadcast(intent);				
		}		
	}
	//set static ip
	public void SetStaticIP(String ipAddr, String gateway, String netMask,String dns1, String dns2)
	{
		// The address strings are put in as given; nothing here checks their format.
		Intent intent = new Intent();
		intent.putExtra("ipAddr", ipAddr);
		intent.putExtra("gateway", gateway);
		intent.putExtra("netMask", netMask);
		intent.putExtra("dns1", dns1);
		intent.putExtra("dns2", dns2);
		intent.setAction("wits.intent.action.setethernetconfig");
		mContext.sendBroadcast(intent);
	}

	public void SetStaticIP(String ipAddr, String gateway, String netMask,String dns1, String dns2,String ifaceName)
	{
		Intent intent = new Intent();
		intent.putExtra("ipAddr", ipAddr);
		intent.putExtra("gateway", gateway);
		intent.putExtra("netMask", netMask);
		intent.putExtra("dns1", dns1);
		intent.putExtra("dns2", dns2);
		// Same as the five-argument form, plus ifaceName to pick the interface.
		intent.putExtra("ifaceName",ifaceName);
		
		intent.setAction("wits.intent.action.setethernetconfig");
		mContext.sendBroadcast(intent);
	}

	//set ehternet dhcp
	public void setDHCP()
	{
		Intent intent = new Intent("wits.intent.action.setethernetdhcp");
		mContext.sendBroadcast(intent);
	}
	
	public void setDHCP(String ifaceName)
	{
		Intent intent = new Intent("wits.intent.action.setethernetdhcp");
		// Adds ifaceName so the receiver can choose the interface; the no-argument form sends no
		// extras.
		intent.putExtra("ifaceName",ifaceName);
		mContext.sendBroadcast(intent);
	}

	//write GPIO data
	public void setMulSelGpio(char gpioChip, int port, int val)
	{
		// gpioChip, port and val go to Gpio unchanged; no range checks happen here.
		Gpio.setMulSel(gpioChip, port, val);
	}
	
	public int readGpio(char gpioChip, int port)
	{
		return Gpio.readGpio(gpioChip, port);
	}
	
	public void writeGpio(char gpioChip, int port,int val)
	{
		Gpio.writeGpio(gpioChip, port, val);
	}

	//execute shell command
	public void execShellCmd(String cmd)
	{
		// The command text is sent only as an extra; running it is left to the receiver.
		Intent intent = new Intent("com.zc.zcCmd");
		intent.putExtra("cmd", cmd);
		mContext.sendBroadcast(intent);
	}
	
	//set system time
	public void setSystemTime(int[] dateTime)
	{		
		Intent intent = new Intent("wits.intent.action.setsystimes");
		// dateTime needs at least six elements. An array that is too short throws
		// ArrayIndexOutOfBoundsException on a missing index before the broadcast is sent.
		intent.putExtra("year", dateTime[0]);
		intent.putExtra("month", dateTime[1]);
		intent.putExtra("monthDay", dateTime[2]);
		intent.putExtra("hour", dateTime[3]);
		intent.putExtra("minute", dateTime[4]);
		intent.putExtra("msecond", dateTime[5]);
		
		mContext.sendBroadcast(intent);
	}
	
	public void watchDogEnable(boolean enable)
	{
		if(enable)
		{
			// True sends the open action and false sends the close action; neither carries extras.
			Intent intent = new Intent("com.zc.open_and_eat_dog");
 			mContext.sendBroadcast(intent);
		}
		else
		{
			Intent intent = new Intent("com.zc.close_dog");
 			mContext.sendBroadcast(intent);
		}

	}
	//screenshot API
	public void screenshot(String savePath,String saveName)
	{
		
		// The path and name go in as separate extras.
		Intent intent = new Intent("com.zc.screenshot");
		intent.putExtra("path", savePath);
		intent.putExtra("name",saveName);
 		mContext.sendBroadcast(intent);
	}
	//Install apk
	public void InstallApk(String apkName,boolean isShowInstall){
		Intent intent = new Intent("com.zc.InstallApk");
		// apkName is sent under "path" and isShowInstall under "mode".
		intent.putExtra("path", apkName);
		intent.putExtra("mode",isShowInstall);
 		mContext.sendBroadcast(intent);
	}
	//detect api
	public int getCameraStatus()
	{
		// Each detection method returns 0 for present or ready and -1 otherwise; here the check is
		// at least one camera.
		return Camera.getNumberOfCameras() > 0 ? 0 : -1;
	}
	public int getDisplayScreenStatus()
	{
		// Returns 0 only if the default display reports STATE_ON.
		return ((DisplayManager)mContext.getSystemService(Context.DISPLAY_SERVICE)).getDisplay(Display.DEFAULT_DISPLAY).getState() == Display.STATE_ON ? 0 : -1;
	}
	public int getMicStatus()
	{
		return mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE) ? 0 : -1;
	}
	public int getSpeakerStatus()
	{
		return mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUDIO_OUTPUT) ? 0 : -1;
	}
	public int getStorageStatus()
	{
		// Returns 0 only when external storage reports MEDIA_MOUNTED.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? 0 : -1;
	}
	public int getTouchPanelStatus()
	{
		return mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN) ? 0 : -1;
	}
	public int getWifiStatus()
	{
		// Writes sys.zc.wifiCheck=1, then immediately reads sys.zc.wifiStatus with a default of
		// "1". If the property is unset or the read fails, the default makes the result 0. A value
		// that is not a number makes Integer.valueOf throw NumberFormatException.
		setProperty("sys.zc.wifiCheck","1");
		String wifiMsg = getProperty("sys.zc.wifiStatus", "1");
		int wifiStatus = Integer.valueOf(wifiMsg);
		if(wifiStatus == 1)
		{
			return 0;

		}
		else
		{
			return -1;

		}
	}
	public String getZcapiVersion()
	{
		return zcApiVersion;
	}

	//get system property
	public static String getProperty(String key, String defaultValue) {
		// Starts as defaultValue so that any failure returns it. The inner catch handles
		// Exceptions; the outer catch also covers Errors thrown by the reflective lookup.
		String value = defaultValue;
		try {
			try {
				Class<?> c = Class.forName("android.os.SystemProperties");
				Method get = c.getMethod("get", String.class, String.class );
				value = (String)(get.invoke(c, key, defaultValue ));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
			return value;
		}
		return value;
	}
	
	//set system property
	public static void setProperty(String property, String value) {
		// A failure is printed and not rethrown, so callers cannot tell whether the property was
		// written.
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method set = c.getMethod("set", String.class, String.class);
			set.invoke(c, property, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//set static ip address
	public void setWlanIpAddress(boolean useStatic,String ipAddr, String gateway, String netMask,String dns1, String dns2)
	{
		// useStatic goes along with the address fields so the receiver can choose between static
		// and dynamic setup.
		Intent intent = new Intent();
		intent.putExtra("useStatic", useStatic);
		intent.putExtra("ipAddr", ipAddr);
		intent.putExtra("gateway", gateway);
		intent.putExtra("netMask", netMask);
		intent.putExtra("dns1", dns1);
		intent.putExtra("dns2", dns2);
		intent.setAction("wits.intent.action.setwlanconfig");
		mContext.sendBroadcast(intent);
	}
	public void openCloseEth(String ifaceName,boolean ethStatus){
		// ethStatus is sent under ethEnable for the named interface.
		Intent intent = new Intent();
		intent.putExtra("ifaceName", ifaceName);
		intent.putExtra("ethEnable", ethStatus);
		intent.setAction("zc.intent.action.ethEnable");
		mContext.sendBroadcast(intent);
	}
	public void openCloseWifi(boolean wifiStatus){
		// wifiStatus is sent under wifiEnable.
		Intent intent = new Intent();
		intent.putExtra("wifiEnable", wifiStatus);
		intent.setAction("zc.intent.action.wifiEnable");
		mContext.sendBroadcast(intent);
	}
	public void openCloseBluetooth(boolean bluetoothStatus){
		// bluetoothStatus is sent under bluetoothEnable.
		Intent intent = new Intent();
		intent.putExtra("bluetoothEnable", bluetoothStatus);
		intent.setAction("zc.intent.action.bluetoothEnable");
		mContext.sendBroadcast(intent);
	}

	public void setInstallApkControl(String Status){
		// Status is written unchanged to persist.sys.install through setProperty.
		setProperty("persist.sys.install",Status);
	}
	//get Zckj serialno
	public String getZckjID(){
		// Stays "unknown" only if the reflective call throws; otherwise it holds whatever
		// persist.zc.serialno returns.
		String serialnoid = "unknown";
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);

			serialnoid = (String)(get.invoke(c, "persist.zc.serialno"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return serialnoid;

	}
}
