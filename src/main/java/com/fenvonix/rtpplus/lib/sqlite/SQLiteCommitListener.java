/*
 * Callback pair invoked on a transaction's commit and on its rollback.
 */
package com.fenvonix.rtpplus.lib.sqlite;

public interface SQLiteCommitListener {
	void onCommit();
	void onRollback();
}
