package com.garbemex.qcop;

/**
 * Settings of the signed-in user on this device: the tab ID and whether AutoSync is on (1).
 */
public class QCSettings {
	public int TabID = 0;
	public int AutoSync = 0;
}
