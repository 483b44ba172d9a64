package com.garbemex.qcop;

/**
 * Where the central SQL Server and the photo web server are. Each value can be set by a Java
 * system property; the defaults are the live addresses.
 */
public class QcDbSettings {
	public String Host = System.getProperty("qcop.db.host", "203.0.113.12");
	public String Port = System.getProperty("qcop.db.port", "1433");
	public String Database = System.getProperty("qcop.db.name", "QCop");
	public String User = System.getProperty("qcop.db.user", "sa");
	public String Password = System.getProperty("qcop.db.password", "");
	public String PhotoUrl = System.getProperty("qcop.photo.url", "http://203.0.113.12/QCop.Client/DfctImages/");
}
