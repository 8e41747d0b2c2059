/*
 * Checks the boot-time kernel command line for the ENTER_FATT=1 flag by running cat on
 * /proc/cmdline as a child process and scanning its output.
 */
package com.talrarex.filemanager.common.utils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class FattUtil {
	private static final String TAG = "FattUtil";
	/**
	 * True only when the first line of /proc/cmdline contains ENTER_FATT=1. Any read failure
	 * leaves cmdline empty and returns false.
	 */
	public static boolean startFattByMboot() {
		String cmdString = "cat /proc/cmdline ";
    	String cmdline = "";
        Process process = null;
        LineNumberReader  lnr = null;
        InputStreamReader isr = null;
        try
        {
            // The command runs as a separate process; only the first line of its output is kept,
            // and that line holds the whole command line.
            process = Runtime.getRuntime().exec(cmdString);
            isr = new InputStreamReader(process.getInputStream());
            lnr = new LineNumberReader(isr);
            String line = "";
			// Ends at the first non-null line, or at end of stream if the process printed nothing,
			// which leaves cmdline empty.
			while (null != line) {
        		line = lnr.readLine();
        		if(line != null){
        			cmdline = line.trim();
        			break;
        		}
        	}
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }finally {
			if(isr != null) {
				try {
					isr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(lnr != null) {
				try {
					lnr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// destroy ends the child process after both readers are closed, even when reading
			// failed.
			if (process != null) {
				process.destroy();
			}
        }
        if(cmdline!=null){
        	if(cmdline.contains("ENTER_FATT=1")){
        		LogUtils.d(TAG,"jump to fatt");
        		return true;
        	}
        }
        return false;
	}
}
