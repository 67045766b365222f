/*
 * Checks that buffers from LoadDataInFileUtil merge into one byte stream. bulkInsert must load
 * that stream into the product table, given a column list. On the test data source the same call
 * without columns must fail with a DBException that mentions the column list.
 */
package com.melritia.core.dao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melritia.core.dam.DataSource;
import com.melritia.core.dam.exception.DBException;
import com.melritia.core.pojo.NamedPojo;
import com.melritia.core.utils.LoadDataInFileUtil;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.Test;

/** Rows written by LoadDataInFileUtil loaded by LOAD DATA LOCAL INFILE on MariaDB. */
public class BulkLoadTest {

	@Test
	public void rowsFromLoadDataInFileUtilAreLoaded() throws Exception {
		ByteBuffer merged = LoadDataInFileUtil.mergeBuffers(Arrays.asList(LoadDataInFileUtil.writeToBuffer("1", "Ann"),
				LoadDataInFileUtil.writeToBuffer("2", "\u4e2d\u6587")));
		// The expected bytes pin the exact layout, so any change in how the writer encodes or
		// separates fields shows up here.
		assertArrayEquals(new byte[] { '1', 1, 'A', 'n', 'n', 2, '2', 1, (byte) 0xd6, (byte) 0xd0, (byte) 0xce, (byte) 0xc4, 2 },
				merged.array());

		BaseJDBCDao<NamedPojo> dao = JdbcDaoTest.dao(DataSource.product);
		// The utf8mb4 character set lets the non-ASCII name come back unchanged.
		JdbcDaoTest.run(dao, "DROP TABLE IF EXISTS t_load;\nCREATE TABLE t_load (id VARCHAR(20), name VARCHAR(50)) CHARACTER SET utf8mb4;\n");
		dao.bulkInsert("t_load", "id,name", new ByteArrayInputStream(merged.array()));
		assertEquals(2, dao.selectList("SELECT id, name FROM t_load", JdbcDaoTest.byId(null)).size());
		// Reads the second row back to check that its non-ASCII name survived the load.
		assertEquals("\u4e2d\u6587", dao.selectOne("SELECT id, name FROM t_load WHERE id = ?", JdbcDaoTest.byId("2")).getName());

		try {
			JdbcDaoTest.dao(DataSource.test).bulkInsert("t_load", null, new ByteArrayInputStream(merged.array()));
			fail("H2 needs the column list");
		} catch (DBException e) {
			assertTrue(e.getLocalizedMessage(), e.getLocalizedMessage().contains("column list"));
		}
	}
}
