/*
 * Holds no state: the constructor ignores its context, and IavaGameSimuTest only checks that
 * Global gets an instance.
 */
package com.evmemex.game.data;

import android.content.Context;

/**
 * The VIP mode's state; nothing past the constructor is used yet.
 */
public class VipManage {
	public VipManage(Context context) {
	}
}
