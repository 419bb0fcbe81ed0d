/*
 * Stops or starts all Mirth Connect channels by running a batch script through cmd and blocking
 * until it exits. Each call resolves the script folder afresh, from the REN.mirth.script.dir
 * system property or else REN_HOME\MirthChannels\Scripts, and stores it in mirthScriptLocation, so
 * a value given through setMirthScriptLocation is replaced at the next start or stop call. A
 * non-zero exit code is logged as severe and returned, never thrown.
 */
package com.melvetor.ren.bs.externalization.backup.impl;

import com.melvetor.common.share.logging.CommonLogger;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

/**
 * The script StopAllMirthChannels and StartAllMirthChannels are used to shutdown and start all mirth channels. 
 * This class will be used during backup and restore to shutdown mirth service and start it after backup and restore is complete. 
 */
public class Hl7MirthConnectServiceBackupRestore {

	protected static Logger logger = CommonLogger.getLogger(Hl7MirthConnectServiceBackupRestore.class);
	private static String stopChannelsScript = "StopAllMirthChannels.bat";
	private static String startChannelsScript = "StartAllMirthChannels.bat";
	/**
	 * Holds the folder used by the latest start or stop call; it is null until one of them runs or
	 * the setter is called.
	 */
	private String mirthScriptLocation;
	

	public  int stopAllMirthChannels() throws IOException, InterruptedException{
		mirthScriptLocation = System.getProperty("REN.mirth.script.dir");
		
		if (StringUtils.isBlank(mirthScriptLocation)){
			mirthScriptLocation  = System.getenv("REN_HOME") +File.separator +"MirthChannels"+File.separator+"Scripts";
		}
		
		logger.log(Level.INFO, "Stopping all Mirth Connect channels...");
		logger.log(Level.INFO, "Running script from location "+mirthScriptLocation);
		// The script runs with that folder as its working directory; its input is read from nul so
		// it cannot wait on a prompt, and its output and errors are discarded into nul.
		Process process = Runtime.getRuntime().exec("cmd /c <nul: >nul: 2>&1 "+stopChannelsScript,null, new File(mirthScriptLocation));
		process.waitFor(); 
		if(process.exitValue() != 0){
			logger.log(Level.SEVERE, "The StopAllMirthChannels.bat script returned an error code while stopping the mirth channels.");
		}	
		logger.log(Level.INFO, "All Mirth Connect channels stopped");		
		// The caller gets the script's exit code; the code treats only 0 as success.
		return process.exitValue();
	}
	

	public int startAllMirthChannels() throws IOException, InterruptedException{
		mirthScriptLocation = System.getProperty("REN.mirth.script.dir"); 
		
		if ( StringUtils.isBlank(mirthScriptLocation)){
			mirthScriptLocation = System.getenv("REN_HOME") +File.separator +"MirthChannels"+File.separator+"Scripts";
		}
		logger.log(Level.INFO, "Strating all Mirth Connect channels...");
		logger.log(Level.INFO, "Running script from location "+mirthScriptLocation);
		Process process = Runtime.getRuntime().exec("cmd /c <nul: >nul: 2>&1 "+startChannelsScript,null, new File(mirthScriptLocation));
		process.waitFor(); 
		if(process.exitValue() != 0){
			logger.log(Level.SEVERE, "The StartAllMirthChannels.bat script returned an error code while strating the mirth channels.");
		}
		logger.log(Level.INFO, "All Mirth Connect channels started");
		return process.exitValue();
	}
	
	public static String getStopChannelsScript(){
		return stopChannelsScript;
	}
	
	public static String getStartChannelsScript(){
		return startChannelsScript;
	}
	
	public String getMirthScriptLocation(){
		return mirthScriptLocation;
	}
	
	public void setMirthScriptLocation(String mirthScriptLocation){
		this.mirthScriptLocation = mirthScriptLocation;
	}
}
