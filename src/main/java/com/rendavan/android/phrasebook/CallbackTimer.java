/*
 * Countdown that runs one callback once the given time has passed; because the tick interval
 * equals the whole duration, onTick has no work to do.
 */
package com.rendavan.android.phrasebook;

import android.os.CountDownTimer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CallbackTimer extends CountDownTimer {
	final Function0<Unit> function;

	CallbackTimer(long millisInFuture, final Function0<Unit> function) {
		super(millisInFuture, millisInFuture);
		this.function = function;
	}

	@Override
	public void onFinish() {
		function.invoke();
	}

	@Override
	public void onTick(long millisUntilFinished) {

	}
}
