/*
 * Callback receiving each row change's kind, database name, table and row id.
 */
package com.fenvonix.rtpplus.lib.sqlite;

public interface SQLiteUpdateListener {
	enum Type {INSERT, DELETE, UPDATE};
	
	void onUpdate(Type type, String database, String table, long rowId);
}
