package com.zenvavio.sikribo.service;

import java.io.Serializable;

/**
 * Refreshes a screen once the scoreboard has answered.
 */
public interface SyncInterfaceUI extends Serializable {
	void syncUI();
}
