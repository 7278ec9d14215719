package com.zenvavio.sikribo.service;

/**
 * Refreshes a screen once the scoreboard has answered.
 */
public interface SyncInterfaceUI {
	void syncUI();
}
