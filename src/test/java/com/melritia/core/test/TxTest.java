/*
 * Runs against BaseTest's Spring context, with @TxAnnotation handled through the listeners named
 * here. Methods run in name order: a inserts under the default annotation and is rolled back, b
 * sets defaultRollBack to false and is committed, and c finds only kept and then adds a row
 * through runSqlScript. Renaming the methods changes that order and breaks c.
 */
package com.melritia.core.test;

import static org.junit.Assert.assertEquals;

import com.melritia.core.test.annotation.TxAnnotation;

import java.io.ByteArrayInputStream;
import java.util.List;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.TestExecutionListeners;
import org.springframework.test.context.support.DependencyInjectionTestExecutionListener;

/** A BaseTest subclass with TestEventListener; @TxAnnotation commits or rolls back a method's work. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@TestExecutionListeners({ DependencyInjectionTestExecutionListener.class, TestEventListener.class })
public class TxTest extends BaseTest {

	private JdbcTemplate jdbc() {
		// A new template on each call, always on the context's h2DataSource bean, so c reads the
		// same database the inserts wrote.
		return new JdbcTemplate(applicationContext.getBean("h2DataSource", DataSource.class));
	}

	@Before
	public void table() throws Exception {
		// IF NOT EXISTS lets this run before every method without failing and without emptying the
		// table.
		runSqlScriptViaJDBC(new ByteArrayInputStream("CREATE TABLE IF NOT EXISTS t_tx (name VARCHAR(20));".getBytes()));
	}

	@Test
	@TxAnnotation
	public void a_workIsRolledBackByDefault() {
		jdbc().update("INSERT INTO t_tx VALUES ('dropped')");
	}

	@Test
	@TxAnnotation(defaultRollBack = false)
	public void b_workIsCommittedWhenAsked() {
		jdbc().update("INSERT INTO t_tx VALUES ('kept')");
	}

	@Test
	public void c_onlyCommittedWorkRemainsAndScriptsRun() throws Exception {
		List<String> names = jdbc().queryForList("SELECT name FROM t_tx", String.class);
		assertEquals("[kept]", names.toString());
		runSqlScript(new ByteArrayInputStream("INSERT INTO t_tx VALUES ('script');".getBytes()));
		// kept plus script makes 2 rows.
		assertEquals(2, jdbc().queryForList("SELECT name FROM t_tx", String.class).size());
		assertEquals("h2", getDatabaseType());
		assertEquals(applicationContext, serviceContainer.getApplicationContext());
	}
}
