package com.welvaren.plugin.assistant.sdk.assistant;

/** Sizes (dp) of the user center's bar buttons. */
public class DimenRes {
	public static int buttonWidth = 48;
	public static int buttonHeight = 48;
}
