/*
 * Sets up MyBatis by hand on an in-memory H2 database with one annotated mapper. It selects rows
 * as maps and streams them to ExportSelectResult, which writes one INSERT into t_copy per row. It
 * checks quoting and timestamp text for each database type. It also checks that
 * convert2PrintCharacter stays correct when two threads each use their own handler at the same
 * time.
 */
package com.melritia.core.dam.ibatis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melritia.core.dam.DBType;

import java.io.StringWriter;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;
import org.junit.Test;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/** Rows selected by MyBatis as maps, written by ExportSelectResult as INSERT statements. */
public class ExportSelectResultTest {

	public interface Rows {
		@Select("SELECT NAME, WHEN_AT FROM T_EXPORT ORDER BY ID")
		List<Map<String, Object>> all();
	}

	private static String export(SqlSession session, DBType dbType) {
		StringWriter out = new StringWriter();
		ExportSelectResult handler = new ExportSelectResult(out, "t_copy");
		handler.setDbType(dbType);
		session.select(Rows.class.getName() + ".all", handler);
		return out.toString();
	}

	@Test
	public void rowsBecomeInsertStatements() throws Exception {
		Configuration configuration = new Configuration(new Environment("export", new JdbcTransactionFactory(),
				new DriverManagerDataSource("jdbc:h2:mem:export;DB_CLOSE_DELAY=-1")));
		configuration.addMapper(Rows.class);
		try (SqlSession session = new SqlSessionFactoryBuilder().build(configuration).openSession()) {
			// The single execute creates the table and two rows: the first holds a quote and a
			// backslash, the second a NULL timestamp.
			session.getConnection().createStatement().execute("CREATE TABLE T_EXPORT (ID INT, NAME VARCHAR(40), WHEN_AT TIMESTAMP);"
					+ "INSERT INTO T_EXPORT VALUES (1, 'it''s a\\b', TIMESTAMP '2026-12-15 10:20:30'), (2, 'plain', NULL)");
			String sql = export(session, DBType.h2);
			// One line per row, split on the platform line separator.
			String[] lines = sql.split(System.lineSeparator());
			assertEquals(2, lines.length);
			assertTrue(sql, lines[0].startsWith("INSERT INTO t_copy ("));
			// For H2 the quote comes out backslash-escaped, the backslash is doubled, the
			// timestamp is quoted text, and the statement ends with );.
			assertTrue(sql, lines[0].contains("'it\\'s a\\\\b'") && lines[0].contains("'2026-12-15 10:20:30'") && lines[0].endsWith(");"));
			// For oracle the same timestamp is wrapped in TO_DATE with an explicit format.
			assertTrue(export(session, DBType.oracle).contains("TO_DATE('2026-12-15 10:20:30','YYYY-MM-DD HH24:MI:SS')"));
		}
		ExecutorService threads = Executors.newFixedThreadPool(2);
		List<Future<String>> exports = new ArrayList<Future<String>>();
		for (final String when : new String[] { "2011-01-01 01:01:01", "2022-12-22 22:22:22" }) {
			// Each thread converts one fixed timestamp 20000 times with its own handler and
			// returns the first wrong result at once, so the assert below shows it.
			exports.add(threads.submit(() -> {
				ExportSelectResult handler = new ExportSelectResult(new StringWriter(), "t_copy");
				for (int i = 0; i < 20000; i++) {
					String value = handler.convert2PrintCharacter(Timestamp.valueOf(when));
					if (!value.equals("'" + when + "'")) {
						return value;
					}
				}
				return when;
			}));
		}
		// Each future must return its own timestamp, meaning every conversion matched.
		assertEquals("2011-01-01 01:01:01", exports.get(0).get());
		assertEquals("2022-12-22 22:22:22", exports.get(1).get());
		threads.shutdown();
	}
}
