/*
 * JNA mapping of three native library functions; KeylokBS calls KFUNC only.
 */
package com.melvetor.ren.bs;

import com.sun.jna.Library;

public interface KeylockInterface extends Library{

	public void KGETGUSN(byte[] dongleData);
	public int KFUNC(int paramOne, int paramTwo, int paramThree, int paramFour);
	public int KEYBD(int paramOne);
}
