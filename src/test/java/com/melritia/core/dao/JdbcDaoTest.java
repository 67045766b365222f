/*
 * Tests BaseJDBCDao against the data sources in META-INF/datasource_config_test.xml, reached
 * through the JDBC DAMFactory bean. The helpers build a DAO for a data source, run scripts, map
 * rows to NamedPojo and feed numbered batch values. The first test covers single statements,
 * batches, the batch size limit and BaseDAO scripts on the global data source. The second checks
 * that bulkInsert keeps quotes and backslashes intact on two data sources.
 */
package com.melritia.core.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melritia.core.dam.DataSource;
import com.melritia.core.dam.ibatis.DAMFactory;
import com.melritia.core.dam.jdbc.BPreparedStatementSetter;
import com.melritia.core.dam.jdbc.BulkPreparedStatement;
import com.melritia.core.dam.jdbc.IBulkPreparedStatementSetter;
import com.melritia.core.dam.jdbc.ResultHandler;
import com.melritia.core.dam.tx.TransactionManager;
import com.melritia.core.pojo.NamedPojo;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/** BaseJDBCDao over the DAMFactory and DamImpl of the test data source config. */
public class JdbcDaoTest {

	/**
	 * One context for the whole class, closed after the last test.
	 */
	static final ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext(
			"META-INF/datasource_config_test.xml");

	@AfterClass
	public static void close() {
		context.close();
	}

	static BaseJDBCDao<NamedPojo> dao(DataSource dataSource) {
		BaseJDBCDao<NamedPojo> dao = new BaseJDBCDao<NamedPojo>();
		dao.setDamFactory(context.getBean(com.melritia.core.dam.jdbc.DAMFactory.class));
		dao.setDataSource(dataSource);
		return dao;
	}

	static void run(BaseJDBCDao<?> dao, String script) throws Exception {
		dao.runScript(new ByteArrayInputStream(script.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * A null id binds nothing, for queries without parameters. Column 1 maps to id and column 2 to
	 * name.
	 */
	static ResultHandler<NamedPojo> byId(final String id) {
		return new ResultHandler<NamedPojo>() {
			public void setValues(PreparedStatement ps) throws SQLException {
				if (id != null) {
					ps.setString(1, id);
				}
			}

			public List<NamedPojo> processResult(ResultSet rs) throws SQLException {
				List<NamedPojo> rows = new ArrayList<NamedPojo>();
				while (rs.next()) {
					rows.add(new NamedPojo(rs.getString(1), rs.getString(2)));
				}
				return rows;
			}
		};
	}

	/**
	 * Each value gets the batch index appended, so rows(3, "b", "name") binds b1 and name1 for
	 * index 1.
	 */
	static BPreparedStatementSetter rows(final int size, final String... values) {
		return new BPreparedStatementSetter() {
			public void setValues(PreparedStatement ps, int i) throws SQLException {
				for (int v = 0; v < values.length; v++) {
					ps.setString(v + 1, values[v] + i);
				}
			}

			public int getBatchSize() {
				return size;
			}
		};
	}

	@Test
	public void crudAndBatchesOnTheTransactionsDataSource() throws Exception {
		// The static global name stays set for the rest of the JVM, so later tests see test as
		// well.
		TransactionManager.setGlobalDataSource("test");
		BaseJDBCDao<NamedPojo> dao = dao(DataSource.none);
		int sessions = dao.selectList("SELECT * FROM INFORMATION_SCHEMA.SESSIONS", byId(null)).size();
		run(dao, "CREATE TABLE t_user (id VARCHAR(20) PRIMARY KEY, name VARCHAR(50));\nINSERT INTO t_user VALUES ('u0', 'Zed');\n");
		assertEquals("a script gives its connection back", sessions, dao.selectList("SELECT * FROM INFORMATION_SCHEMA.SESSIONS", byId(null)).size());

		assertEquals(1, dao.insert("INSERT INTO t_user VALUES (?, ?)", ps -> {
			ps.setString(1, "u1");
			ps.setString(2, "Ann");
		}));
		assertEquals("Ann", dao.selectOne("SELECT id, name FROM t_user WHERE id = ?", byId("u1")).getName());
		// A null setter is accepted when the SQL has no parameters.
		assertEquals(1, dao.update("UPDATE t_user SET name = 'Bo' WHERE id = 'u1'", null));
		assertEquals("Bo", dao.selectOne("SELECT id, name FROM t_user WHERE id = ?", byId("u1")).getName());
		assertEquals(1, dao.delete("DELETE FROM t_user WHERE id = ?", ps -> ps.setString(1, "u1")));
		assertNull(dao.selectOne("SELECT id, name FROM t_user WHERE id = ?", byId("u1")));

		// Batch calls return the number of affected rows; an empty batch returns 0 without error.
		assertEquals(3, dao.batchInsert("INSERT INTO t_user VALUES (?, ?)", rows(3, "b", "name")));
		assertEquals(0, dao.batchInsert("INSERT INTO t_user VALUES (?, ?)", rows(0, "b", "name")));
		// Binds name newN to id bN, so row b1 gets new1.
		assertEquals(3, dao.batchUpdate("UPDATE t_user SET name = ? WHERE id = ?", rows(3, "new", "b")));
		assertEquals("new1", dao.selectOne("SELECT id, name FROM t_user WHERE id = ?", byId("b1")).getName());
		// u0 from the script plus the three batch rows; u1 was deleted.
		assertEquals(4, dao.selectList("SELECT id, name FROM t_user", byId(null)).size());
		// Deletes two of the three b rows, leaving u0 and one b row.
		assertEquals(2, dao.batchDelete("DELETE FROM t_user WHERE id = ?", rows(2, "b")));
		assertEquals(0, dao.batchDelete("DELETE FROM t_user WHERE id = ?", rows(0, "b")));
		assertEquals(2, dao.selectList("SELECT id, name FROM t_user", byId(null)).size());
		try {
			// 1001 rows is over the DAO's limit. Since the count stays 2, the refusal must come
			// before any row is written.
			dao.batchInsert("INSERT INTO t_user VALUES (?, ?)", rows(1001, "x", "y"));
			fail("a batch over the maximum size must be refused");
		} catch (DAOException expected) {
			assertEquals(2, dao.selectList("SELECT id, name FROM t_user", byId(null)).size());
		}

		// The MyBatis-side factory must reach the same database, since the row written by BaseDAO
		// is read back through the JDBC DAO.
		DAMFactory ibatis = context.getBean(DAMFactory.class);
		BaseDAO baseDao = new BaseDAO();
		baseDao.setDamFactory(ibatis);
		baseDao.runSqlScript(new ByteArrayInputStream("INSERT INTO t_user VALUES ('s1', 'Script');".getBytes()));
		assertEquals("Script", dao.selectOne("SELECT id, name FROM t_user WHERE id = ?", byId("s1")).getName());
	}

	@Test
	public void bulkInsertIsOneMultiRowStatement() throws Exception {
		// The two data sources differ in type, so both backslash paths of BulkPreparedStatement
		// run.
		for (DataSource source : new DataSource[] { DataSource.product, DataSource.test }) {
			BaseJDBCDao<NamedPojo> dao = dao(source);
			run(dao, "DROP TABLE IF EXISTS t_bulk;\nCREATE TABLE t_bulk (id VARCHAR(20), name VARCHAR(50));\n");
			// A quote, a backslash and a plain name, and each must come back unchanged.
			final String[] names = { "O'Brien", "back\\slash", "plain" };
			int inserted = dao.bulkInsert("INSERT INTO t_bulk (id, name) VALUES (?, ?)", new IBulkPreparedStatementSetter() {
				public void setValues(BulkPreparedStatement ps, int i) throws SQLException {
					ps.setString(1, "id" + i);
					ps.setString(2, names[i]);
				}

				public int getBatchSize() {
					return names.length;
				}
			});
			// bulkInsert returns the row count of its single multi-row statement.
			assertEquals(3, inserted);
			assertEquals("O'Brien", dao.selectOne("SELECT id, name FROM t_bulk WHERE id = ?", byId("id0")).getName());
			assertEquals("back\\slash", dao.selectOne("SELECT id, name FROM t_bulk WHERE id = ?", byId("id1")).getName());
			assertTrue(dao.selectList("SELECT id, name FROM t_bulk", byId(null)).size() == 3);
		}
	}
}
