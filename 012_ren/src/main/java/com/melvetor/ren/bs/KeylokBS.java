/*
 * Checks a flag in the native key library through a challenge-response exchange. isBrookerEnabled
 * loads the library on each call, authenticate validates it with two KFUNC calls, authorizeRead
 * unlocks reading, and readBrukerEnabledFlag reads the word at address 0. Every command goes
 * through executeKeylokCommand.
 */
package com.melvetor.ren.bs;

import com.sun.jna.Native;

public class KeylokBS {

	private static final int GETVARWORD = 4;
	private static final int READAUTH = 2;
	private static final int FIRST_ADDRESS = 0;
	private static final int KLCHECK = 1;
	private static final String libName = "kl2dll32";
	private static final int VALIDATE_1 = 5654;
	private static final int VALIDATE_2 = 13300;
	private static final int VALIDATE_3 = 9154;
	private static final int CLIENT_1 = 52815;
	private static final int CLIENT_2 = 50015;
	private static final int READ_1 = 35372;
	private static final int READ_2 = 53803;
	private static final int READ_3 = 60980;
	
	public boolean isBrookerEnabled(){
		
		int enabledFlag = 0;
		
		KeylockInterface keylokNative = (KeylockInterface) Native.loadLibrary(libName, KeylockInterface.class); 
		
		if(authenticate(keylokNative)){
			
			authorizeRead(keylokNative);
			
			enabledFlag = readBrukerEnabledFlag(keylokNative);
			
			// Only the low 16 bits are compared, so the method returns true only when that word is
			// exactly 1; a failed authentication leaves 0 and returns false.
			enabledFlag &= 0xFFFF;
		}
		
		return 1 == enabledFlag;
		
	}
	
	private int readBrukerEnabledFlag(KeylockInterface keylokNative){
		
		int enabledFlag;
		
		enabledFlag = executeKeylokCommand(GETVARWORD, FIRST_ADDRESS, 0, 0, keylokNative);
		
		return enabledFlag;
	}
	
	private void authorizeRead(KeylockInterface keylokNative){
		
		executeKeylokCommand(READAUTH, READ_1, READ_2, READ_3, keylokNative);

	}
	
	private boolean authenticate(KeylockInterface keylokNative){
		
		int RetVal1;
		int RetVal2;

		// First Validation

		RetVal1 = executeKeylokCommand(KLCHECK, VALIDATE_1, VALIDATE_2, VALIDATE_3, keylokNative);

		// Each 32-bit reply carries two 16-bit halves, split into high (RetVal2) and low
		// (RetVal1).
		RetVal2 = (RetVal1 >> 16) & 0xFFFF;
		RetVal1 = RetVal1 & 0xFFFF;

		// The second call's arguments are derived from the first reply, with rotation counts
		// limited to 0–7 and 0–15 by the masks.
		RetVal1 = executeKeylokCommand(((RotateLeft(RetVal1, (RetVal2 & 7))) ^ 0xEE34) ^ RetVal2,
				RotateLeft(RetVal2, (RetVal1 & 0xF)), RetVal1 ^ RetVal2, 0, keylokNative);

		RetVal2 = (RetVal1 >> 16) & 0xFFFF;
		RetVal1 = RetVal1 & 0xFFFF;

		return (RetVal1 == CLIENT_1 && RetVal2 == CLIENT_2);
	}
	
	/**
	 * Rotates the low 16 bits left and returns a short. For example, Target 0x8001 with Counts 1
	 * gives 0x10002 + 1, which is masked to 0x0003. Results of 0x8000 or more come back negative,
	 * which executeKeylokCommand turns back into unsigned values.
	 */
	public short RotateLeft(int Target, int Counts){
		
		int LocalTarget = Target;
		
		for (int i = 0; i < Counts; i++){
			
			int HighBit = LocalTarget & 0x8000;
			LocalTarget =  (LocalTarget << 1) + (HighBit >> 15);
		}
		
		return ((short)(LocalTarget & 0xFFFF));
	}
	
	public int executeKeylokCommand(int P1, int P2, int P3, int P4, KeylockInterface keylokNative) {
		int RetVal32 = 0;
		int Arg1;
		int Arg2;
		int Arg3;
		int Arg4;

		// negative arguments are mapped to their unsigned 16-bit value
		if (P1 < 0)
			Arg1 = P1 + 0xFFFF + 1;
		else
			Arg1 = P1;

		if (P2 < 0)
			Arg2 = P2 + 0xFFFF + 1;
		else
			Arg2 = P2;

		if (P3 < 0)
			Arg3 = P3 + 0xFFFF + 1;
		else
			Arg3 = P3;

		if (P4 < 0)
			Arg4 = P4 + 0xFFFF + 1;
		else
			Arg4 = P4;

		RetVal32 = keylokNative.KFUNC(Arg1, Arg2, Arg3, Arg4);

		return RetVal32;
	}
	

}
