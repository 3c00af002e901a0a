/*
 * Holds an available-memory value on top of the inherited ret flag.
 */
package com.qualelio.android;

class AvailMemory extends Ret {

	public double getAvailMem() {
		return availMem;
	}
	public void setAvailMem(double availMem) {
		this.availMem = availMem;
	}
	
	
	public double availMem = 0;

}
