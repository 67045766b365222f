/*
 * Drives BaseJDBCDao.bulkInsert on the known tables through two data sources, DataSource.test (the
 * h2 variable) and DataSource.product (the mysql variable), and checks the row counts that the
 * schema leaves. withSchema loads the schema script and then empties all five tables, so each run
 * starts from zero. row and numbers build String[] rows whose positions follow the column order of
 * each table. count and the c5 lookup read results back by selecting the value as the first
 * column, with an empty second column, and taking getId() of the resulting NamedPojo.
 */
package com.melritia.core.dao;

import static org.junit.Assert.assertEquals;

import com.melritia.core.dam.DataSource;
import com.melritia.core.pojo.NamedPojo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** BaseJDBCDao.bulkInsert(table, List<String[]>) of the five known tables, with the schema shipped in sql/known_tables.sql. */
public class KnownTablesTest {

	static final String T = "1765800000000";

	/**
	 * Every cell gets the prefix plus its index, so row(3, "e") gives e0, e1, e2, and rows with
	 * different prefixes differ in every column; the indexes passed as times are then overwritten
	 * with T.
	 */
	static String[] row(int size, String prefix, int... times) {
		String[] row = new String[size];
		for (int i = 0; i < size; i++) {
			row[i] = prefix + i;
		}
		for (int i : times) {
			row[i] = T;
		}
		return row;
	}

	/**
	 * Changes the given array in place and returns that same array, so callers clone first when
	 * the original must stay unchanged, as the second t_link_metric insert does.
	 */
	static String[] numbers(String[] row, String value, int... indexes) {
		for (int i : indexes) {
			row[i] = value;
		}
		return row;
	}

	static int count(BaseJDBCDao<NamedPojo> dao, String table) throws Exception {
		// COUNT(*) arrives as the id string and is parsed; an empty table yields 0.
		return Integer.parseInt(dao.selectList("SELECT COUNT(*), '' FROM " + table, JdbcDaoTest.byId(null)).get(0).getId());
	}

	static BaseJDBCDao<NamedPojo> withSchema(DataSource dataSource) throws Exception {
		BaseJDBCDao<NamedPojo> dao = JdbcDaoTest.dao(dataSource);
		dao.runScript(KnownTablesTest.class.getResourceAsStream("/sql/known_tables.sql"));
		// The DELETEs come after the script because CREATE TABLE IF NOT EXISTS keeps the rows of
		// earlier runs on the same database.
		JdbcDaoTest.run(dao, "DELETE FROM t_perf_value;\nDELETE FROM t_perf_minute;\nDELETE FROM t_perf_hour_avg;\nDELETE FROM t_link_metric;\nDELETE FROM t_alarm_event;\n");
		return dao;
	}

	@Test
	public void rowsOfEachKnownTableLandAndDuplicatesAreDropped() throws Exception {
		BaseJDBCDao<NamedPojo> h2 = withSchema(DataSource.test);
		String[] event = row(12, "e", 7, 8, 9);
		String[] noKpi = row(12, "f", 7, 8, 9);
		// noKpi already differs from event in every cell (prefix f) and also has an empty column
		// 2; the pair is inserted twice, yet the count is 2, so the repeats are dropped rather
		// than raising an error.
		noKpi[2] = "";
		h2.bulkInsert("t_alarm_event", new ArrayList<String[]>(Arrays.asList(event, noKpi)));
		h2.bulkInsert("t_alarm_event", new ArrayList<String[]>(Arrays.asList(event.clone(), noKpi.clone())));
		assertEquals(2, count(h2, "t_alarm_event"));

		String script = new String(KnownTablesTest.class.getResourceAsStream("/sql/known_tables.sql").readAllBytes(), "UTF-8");
		int ddl = script.indexOf("CREATE TABLE IF NOT EXISTS t_perf_minute (");
		// Cuts the t_perf_minute CREATE statement out of the script, up to its closing ');' plus
		// three characters, and runs it under a longer table name, so bulkInsert also meets a
		// table whose name only extends a known one.
		JdbcDaoTest.run(h2, script.substring(ddl, script.indexOf(");", ddl) + 3).replace("t_perf_minute", "t_perf_minute_20261215_1500"));
		h2.bulkInsert("t_perf_minute_20261215_1500", list(numbers(row(20, "p", 5, 6, 7), "2.5", 4, 11, 12)));
		assertEquals(1, count(h2, "t_perf_minute_20261215_1500"));
		// With an empty prefix each of the 23 cells is its bare index; the listed numeric columns
		// get 42, and columns 14, 15 and 16 get T.
		String[] link = numbers(row(23, "", 14, 15, 16), "42", 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 12, 13, 17, 18, 19, 20, 21, 22);
		h2.bulkInsert("t_link_metric", list(link));
		// The clone differs only in column 5, and c5 then reads 43, so for this table the later
		// row's values win.
		h2.bulkInsert("t_link_metric", list(numbers(link.clone(), "43", 5)));
		assertEquals("43", h2.selectOne("SELECT c5, '' FROM t_link_metric", JdbcDaoTest.byId(null)).getId());

		BaseJDBCDao<NamedPojo> mysql = withSchema(DataSource.product);
		mysql.bulkInsert("t_perf_value", list(numbers(row(20, "v", 5, 6, 7), "7", 4, 11, 12)));
		String[] minute = numbers(row(20, "m", 5, 6, 7), "1.25", 4, 11, 12);
		String[] sameKey = minute.clone();
		sameKey[4] = "9";
		// sameKey matches minute everywhere except column 4; together with the n row the table
		// ends at 2 rows, so rows that differ only in column 4 count as one.
		mysql.bulkInsert("t_perf_minute", list(minute, sameKey, numbers(row(20, "n", 5, 6, 7), "3", 4, 11, 12)));
		String[] hour = row(17, "h", 5, 6, 7);
		// hour and its clone are identical, which leaves 1 row.
		mysql.bulkInsert("t_perf_hour_avg", list(hour, hour.clone()));
		mysql.bulkInsert("t_link_metric", list(link));
		assertEquals(1, count(mysql, "t_perf_value"));
		assertEquals(2, count(mysql, "t_perf_minute"));
		assertEquals(1, count(mysql, "t_perf_hour_avg"));
		assertEquals(1, count(mysql, "t_link_metric"));
	}

	static List<String[]> list(String[]... rows) {
		return new ArrayList<String[]>(Arrays.asList(rows));
	}
}
