package com.softwinner;

import java.util.HashMap;
import java.util.Map;

//stand-in for the board's GPIO driver, which only the device firmware has:
//keeps each pin's function and level in memory, keyed by bank letter and pin number
public class Gpio {
	
	private static final Map<String, Integer> mulSel = new HashMap<String, Integer>();
	private static final Map<String, Integer> levels = new HashMap<String, Integer>();

	//set a pin's function
	public static void setMulSel(char gpioChip, int port, int val)
	{
		mulSel.put("" + gpioChip + port, val);
	}

	//level last written to the pin, 0 before any write
	public static int readGpio(char gpioChip, int port)
	{
		Integer val = levels.get("" + gpioChip + port);
		return val == null ? 0 : val;
	}

	public static void writeGpio(char gpioChip, int port, int val)
	{
		levels.put("" + gpioChip + port, val);
	}
}
