/*
 * Receives the messages that PluginManager forwards from plugins to the game engine.
 */
package com.welvodor.game;

public abstract class SendMessageDelegate  {
	
	public abstract void sendMessage(String _objectName, String method, String message);
}
