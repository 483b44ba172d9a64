package com.garbemex.classes;

/**
 * One column of a local table: its name and its SQLite type with constraints.
 */
public class QCDBColumn {
	public String Name = "";
	public String Type = "";

	public QCDBColumn(String strName, String strType) {
		Name = strName;
		Type = strType;
	}
}
