/*
 * Base for pooled connections whose statement listener methods have empty bodies, so listeners
 * passed in are neither kept nor notified. All other methods are left to subclasses.
 */
package com.fenvonix.rtpplus.lib.sqlite.jdbc4;

import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

public abstract class JDBC4PooledConnection implements PooledConnection {
	@Override
	public void addStatementEventListener(StatementEventListener listener) {}
	
	@Override
	public void removeStatementEventListener(StatementEventListener listener) {}
}
