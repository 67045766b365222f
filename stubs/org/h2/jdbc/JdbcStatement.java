/*
 * Compile-time stand-in, not shipped: the maker's own patched H2 driver adds
 * setLocalInfileInputStream to org.h2.jdbc.JdbcStatement, and no registry serves that
 * driver. DamImpl is compiled against this declaration; at run time the real
 * com.h2database:h2 class is used, which lacks the method.
 */
package org.h2.jdbc;

import java.io.InputStream;
import java.sql.Statement;

/**
 * Abstract here; H2's own JdbcStatement is a concrete class.
 */
public abstract class JdbcStatement implements Statement {

	/**
	 * Hands the stream to the driver and returns the name to put into the load SQL.
	 */
	public abstract String setLocalInfileInputStream(InputStream inputStream);
}
