package com.welvaren.net;

/**
 * The game's order: product, server, role and the data echoed back to the game server.
 */
public class WelvarenTradeInfo {
    public String sku = "";
    public String serverId = "";
    public String roleId = "";
    public String roleLevel = "";
    public String callbackInfo = "";
}
