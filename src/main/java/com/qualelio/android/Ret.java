/*
 * Base result holder with a public success flag defaulting to false.
 */
package com.qualelio.android;

class Ret
{
	public boolean getRet() {
		return ret;
	}

	public void setRet(boolean ret) {
		this.ret = ret;
	}

	public boolean ret = false;
}
