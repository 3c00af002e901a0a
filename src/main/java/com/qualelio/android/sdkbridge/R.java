package com.qualelio.android.sdkbridge;

public final class R {
	private R() {}

}
