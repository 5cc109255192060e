/*
 * A named thread that does not override run and has no Runnable, so starting it would end at once;
 * the context is ignored.
 */
package com.evmemex.game.emulator;

import android.content.Context;

/**
 * The emulator's thread; nothing starts it yet.
 */
public class EmuThread extends Thread {
	public EmuThread(Context context) {
		super("EmuThread");
	}
}
