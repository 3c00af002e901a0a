package com.welvaren.plugin.assistant.sdk.assistant.message;

/**
 * A notice page. showCount: -1 always shows, 0 never, n shows n times within startTime..endTime
 * (ms); a change of id, url or updateTime starts the count again.
 */
public class Notice {
	public int id;
	public String url;
	public int showCount;
	public long startTime;
	public long endTime;
	public long updateTime;
}
