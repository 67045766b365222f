package com.melritia.core.dam.jdbc;

import com.melritia.core.dam.IDam;
import com.melritia.core.dam.exception.DBException;
import com.melritia.core.dam.utils.JdbcUtils;
import com.melritia.core.dam.utils.ScriptRunner;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.ibatis.session.RowBounds;
import org.h2.jdbc.JdbcStatement;

public class DamImpl implements IDam {

	private static final Log LOG = LogFactory.getLog(DamImpl.class);
	
	protected DataSource dataSource;
	
	protected String dbType;
	
	private int maxBatchSize = 1000;

	// Encoded table of SQL and message text, sliced by offset where used
	private static String strings;

	// Encoded message text used by the batch callbacks
	private static String callbackStrings;

	static {
		char[] chars = "".toCharArray();
		char key = '\u001a';
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= key;
			key = (char) (key + chars[i] & 0x3e);
		}
		strings = String.copyValueOf(chars);
	}

	static {
		char[] chars = "".toCharArray();
		char key = '\u000e';
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= key;
			key = (char) (key + chars[i] & 0x3e);
		}
		callbackStrings = String.copyValueOf(chars);
	}

	public DamImpl(DataSource dataSource, String dbType) {
		super();
		this.dataSource = dataSource;
		this.dbType = dbType;
	}

	@Override
	public void builkInsert(String tableName, List<String[]> paramList) throws DBException {
		Connection conn = null;
		PreparedStatement ps = null;

		try {
			conn = dataSource.getConnection();

			if (tableName.equalsIgnoreCase(strings.substring(403, 416))) {
				for (String[] arr : paramList) {

					if (arr[2] != null && !arr[2].isEmpty()) {
						ps = conn.prepareStatement(strings.substring(886, 1377));
						ps.setString(1, arr[1]);
						ps.setString(2, arr[2]);
						ps.setString(3, arr[3]);
						ps.setString(4, arr[4]);
						ps.setTimestamp(5, new Timestamp(Long.valueOf(arr[7])));
						ps.setTimestamp(6, new Timestamp(Long.valueOf(arr[8])));
						ps.setTimestamp(7, new Timestamp(Long.valueOf(arr[9])));
						ps.setString(8, arr[5]);
						ps.setString(9, arr[11]);
						
						int index = 10;
						for(String p : arr){
							if(index >= 17 && index <= 19){
								ps.setTimestamp(index, new Timestamp(Long.valueOf(p)));
							}else{
								ps.setString(index, p);
							}
							
							index++;
						}
						ps.executeUpdate();
					}else{
						ps = conn.prepareStatement(strings.substring(391, 886));
						
						
						ps.setString(1, arr[1]);
						ps.setString(2, arr[3]);
						ps.setString(3, arr[4]);
						ps.setTimestamp(4, new Timestamp(Long.valueOf(arr[7])));
						ps.setTimestamp(5, new Timestamp(Long.valueOf(arr[8])));
						ps.setTimestamp(6, new Timestamp(Long.valueOf(arr[9])));
						ps.setString(7, arr[5]);
						ps.setString(8, arr[11]);
						
						int index = 9;
						for(String p : arr){
							if(index >= 16 && index <= 18){
								ps.setTimestamp(index, new Timestamp(Long.valueOf(p)));
							}else{
								ps.setString(index, p);
							}
							
							index++;
						}
						ps.executeUpdate();
					}
					ps.close();
					ps = null;
				}


			}else if (tableName.equalsIgnoreCase(strings.substring(330, 342))) {
				ps = conn.prepareStatement(strings.substring(318, 391));
				for (String[] arr : paramList) {
					int index = 1;
					for (String p : arr) {
						if (index >= 6 && index <= 8) {
							ps.setTimestamp(index, new Timestamp(Long.valueOf(p)));
						} else if (index != 5 && index != 12 && index != 13) {
							ps.setString(index, p);
						} else {
							ps.setInt(index, Integer.valueOf(p));
						}
						index++;
					}
					ps.addBatch();
				}
			} else if (tableName.equalsIgnoreCase(strings.substring(213, 226)) || isMultiTable(strings.substring(213, 226), tableName)) {
				String dbType = getDBType();
				if (strings.substring(316, 318).equalsIgnoreCase(dbType)) {
					ps = conn.prepareStatement(strings.substring(30, 43) + tableName + strings.substring(267, 316));
				}else{
					ps = conn.prepareStatement(strings.substring(241, 316));
				}
				if (paramList.size() > 1) {
					Set<String> hashSet = new HashSet<String>();
					Iterator<String[]> it = paramList.iterator();
					while (it.hasNext()) {
						String[] arr = it.next();
						String s = arr[1] + strings.substring(141, 142) + arr[2] + strings.substring(141, 142) + arr[3]
								+ strings.substring(141, 142) + arr[5];
						if (!hashSet.contains(s)) {
							hashSet.add(s);
						} else {
							if (LOG.isInfoEnabled()) {
								LOG.info(strings.substring(213, 241) + s);
							}
							it.remove();
						}
					}
				}

				for (String[] arr : paramList) {
					int index = 1;
					for (String p : arr) {
						if (index >= 6 && index <= 8) {
							ps.setTimestamp(index, new Timestamp(Long.valueOf(p)));
						} else if (index != 5 && index != 12 && index != 13) {
							ps.setString(index, p);
						} else {
							ps.setBigDecimal(index, new BigDecimal(p));
						}
						index++;
					}
					ps.addBatch();
				}
			} else if (tableName.equalsIgnoreCase(strings.substring(111, 126))) {
				ps = conn.prepareStatement(strings.substring(142, 213));
				if (paramList.size() > 1) {
					Set<String> hashSet = new HashSet<String>();
					Iterator<String[]> it = paramList.iterator();
					while (it.hasNext()) {
						String[] arr = it.next();
						String s = arr[1] + strings.substring(141, 142) + arr[2] + strings.substring(141, 142) + arr[3]
								+ strings.substring(141, 142) + arr[5];
						if (!hashSet.contains(s)) {
							hashSet.add(s);
						} else {
							if (LOG.isInfoEnabled()) {
								LOG.info(strings.substring(111, 141) + s);
							}
							it.remove();
						}
					}
				}

				for (String[] arr : paramList) {
					int index = 1;
					for (String p : arr) {
						if (index >= 6 && index <= 8) {
							ps.setTimestamp(index, new Timestamp(Long.valueOf(p)));
						} else {
							ps.setString(index, p);
						}
						index++;
					}
					ps.addBatch();
				}
			} else if (tableName.equalsIgnoreCase(strings.substring(43, 56))) {
				ps = conn.prepareStatement(strings.substring(30, 111));
				for (String[] arr : paramList) {
					int index = 1;
					for (String p : arr) {
						if (index >= 15 && index <= 17) {
							ps.setTimestamp(index, new Timestamp(Long.valueOf(p)));
						} else if (index != 11 && index != 12) {
							ps.setLong(index, Long.valueOf(p));
						} else {
							ps.setString(index, p);
						}
						index++;
					}
					ps.addBatch();
				}
			}
			if (ps != null) {
				ps.executeBatch();
			}
		} catch (Exception e) {
			throw new DBException(strings.substring(6, 30) + tableName + strings.substring(0, 6), e);
		} finally {
			try {
				if (ps != null) {
					ps.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException logOrIgnore) {
				// ignore
			}
		}
	}
	
	public boolean isMultiTable(String master, String slave){
		int len = slave.length();
		if(len - master.length() == strings.substring(1377, 1391).length()){
			return true;
		}
		return false;
	}

	@Override
	@Deprecated
	public void builkInsert(String sqlMapKey, InputStream inputStream) throws DBException {
		this.builkInsert(sqlMapKey, null, inputStream);
	}
	
	@Override
	public void builkInsert(String tableName, String columns, InputStream inputStream) throws DBException {
		String loadSql = this.buildSql(tableName, strings.substring(1582, 1589));
		Connection conn = null;
		Statement stat = null;

		try {
			conn = dataSource.getConnection();
			stat = conn.createStatement();
			String dbType = this.getDBType();
			if(strings.substring(1577, 1582).equalsIgnoreCase(dbType)){
				com.mysql.jdbc.Statement mysqlStat = stat.unwrap(com.mysql.jdbc.Statement.class);
				mysqlStat.setLocalInfileInputStream(inputStream);
				mysqlStat.executeUpdate(loadSql);
			}else if(strings.substring(316, 318).equalsIgnoreCase(dbType)){
				if(columns == null || columns.equals(strings.substring(0, 0))){
					throw new DBException(strings.substring(1531, 1577));
				}
				JdbcStatement h2Stat = stat.unwrap(JdbcStatement.class);
				
				loadSql = buildLoadSql(tableName, columns, h2Stat.setLocalInfileInputStream(inputStream));
				
				if(LOG.isDebugEnabled()){
					LOG.debug(strings.substring(1504, 1531) + loadSql + strings.substring(14, 15));
				}
				int loadCount = h2Stat.executeUpdate(loadSql);
				if(LOG.isDebugEnabled()){
					LOG.debug(strings.substring(1469, 1504) + loadCount + strings.substring(14, 15));
				}
			}else{
				throw new DBException(strings.substring(1425, 1469));
			}
		} catch (SQLException e) {
			throw new DBException(strings.substring(1401, 1425) + tableName + strings.substring(1391, 1401) + this.dbType
					+ strings.substring(0, 6), e);
		} finally {
			try {
				if (stat != null) {
					stat.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException logOrIgnore) {
				// ignore
			}
		}

	}

	private String buildLoadSql(String tableName, String columns, String filePath) {
		StringBuilder loadSql = new StringBuilder();
		loadSql.append(strings.substring(392, 403)).append(tableName).append(strings.substring(1653, 1691)).append(filePath);
		loadSql.append(strings.substring(1589, 1593)).append(columns).append(strings.substring(1589, 1653));
		return loadSql.toString();
	}

	private String buildSql(String tableName, String fileName) throws DBException {
		String dbType = this.getDBType();
		StringBuilder sb = new StringBuilder();
		if (dbType.toLowerCase().equals(strings.substring(1577, 1582))) {
			sb.append(strings.substring(1785, 1819)).append(strings.substring(1783, 1784)).append(fileName)
					.append(strings.substring(1783, 1785));
			sb.append(strings.substring(1764, 1783)).append(tableName).append(strings.substring(1745, 1764))
					.append(strings.substring(1691, 1745));
		}
		return sb.toString();
	}

	@Override
	public Object selectOne(String sqlMapKey, Object param) throws DBException {
		if (!(param instanceof ResultHandler)) {
			throw new DBException(strings.substring(1847, 1946));
		}
		if(LOG.isDebugEnabled()){
			LOG.debug(strings.substring(1819, 1847) + sqlMapKey + strings.substring(14, 15));
		}
		List list = this.execute(sqlMapKey, new PreparedStatementCallback<List>() {
			
			@Override
			public List doInPreparedStatement(PreparedStatement ps) throws SQLException {
				ResultHandler handler = (ResultHandler) param;
				handler.setValues(ps);
				return handler.processResult(ps.executeQuery());
			}
		});

		if (list.size() > 0) {
			return list.get(0);
		} else {
			return null;
		}

	}

	@Override
	public List selectList(String sqlMapKey, Object paramObject) throws DBException {
		if (!(paramObject instanceof ResultHandler)) {
			throw new DBException(strings.substring(1847, 1946));
		}
		
		final ResultHandler resultHandler = (ResultHandler) paramObject;
		if(LOG.isDebugEnabled()){
			LOG.debug(strings.substring(1819, 1847) + sqlMapKey + strings.substring(14, 15));
		}
		return this.execute(sqlMapKey, new PreparedStatementCallback<List>() {
			
			public List doInPreparedStatement(PreparedStatement ps) throws SQLException {
				resultHandler.setValues(ps);
				return resultHandler.processResult(ps.executeQuery());
			}
		});
	}

	@Override
	public int insert(String sqlMapKey, Object paramObject) throws DBException {
		
		if(!(paramObject == null || paramObject instanceof PreparedStatementSetter)){
			throw new DBException(strings.substring(1847, 1946));
		}
		final PreparedStatementSetter setter = (PreparedStatementSetter) paramObject;
		
		if(LOG.isDebugEnabled()){
			LOG.debug(strings.substring(1819, 1847) + sqlMapKey + strings.substring(14, 15));
		}
		
		return this.execute(sqlMapKey, new PreparedStatementCallback<Integer>() {
			
			public Integer doInPreparedStatement(PreparedStatement ps) throws SQLException {
				if(setter != null){
					setter.setValues(ps);
				}
				
				return ps.executeUpdate();
			}
		}).intValue();
	}

	@Override
	public int update(String sqlMapKey, Object paramObject) throws DBException {
		if(!(paramObject == null || paramObject instanceof PreparedStatementSetter)){
			throw new DBException(strings.substring(1847, 1946));
		}
		
		if(LOG.isDebugEnabled()){
			LOG.debug(strings.substring(1819, 1847) + sqlMapKey + strings.substring(14, 15));
		}
		
		final PreparedStatementSetter setter = (PreparedStatementSetter) paramObject;
		
		return this.execute(sqlMapKey, new PreparedStatementCallback<Integer>() {
			
			public Integer doInPreparedStatement(PreparedStatement ps) throws SQLException {
				if(setter != null){
					setter.setValues(ps);
				}
					
				
				return ps.executeUpdate();
			}
			
		}).intValue();
	}

	@Override
	public int delete(String sqlMapKey, Object paramObject) throws DBException {
		if(!(paramObject == null || paramObject instanceof PreparedStatementSetter)){
			throw new DBException(strings.substring(1847, 1946));
		}
		
		if(LOG.isDebugEnabled()){
			LOG.debug(strings.substring(1819, 1847) + sqlMapKey + strings.substring(14, 15));
		}
		
		final PreparedStatementSetter setter = (PreparedStatementSetter) paramObject;
		
		return this.execute(sqlMapKey, new PreparedStatementCallback<Integer>() {
			
			public Integer doInPreparedStatement(PreparedStatement ps) throws SQLException {
				if(setter != null){
					setter.setValues(ps);
				}
					
				
				return ps.executeUpdate();
			}
		}).intValue();
	}

	@Override
	public int batchInsert(String sqlMapKey, Object paramObject) throws DBException {
		if(paramObject instanceof IBulkPreparedStatementSetter && JdbcUtils.supportsBulkInsert(dbType)){
			final IBulkPreparedStatementSetter bulkSetter = (IBulkPreparedStatementSetter) paramObject;
			if(LOG.isDebugEnabled()){
				LOG.debug(strings.substring(1819, 1847) + sqlMapKey + strings.substring(14, 15));
			}
			BulkPreparedStatement bulkPst = new BulkPreparedStatement();
			int size = bulkSetter.getBatchSize();

			for (int k = 0; k < size; k++) {

				try {
					bulkPst.startStatementSetting();
					bulkSetter.setValues(bulkPst, k);
					if (k == size - 1) {
						bulkPst.finishStatementSetting();
					} else {
						bulkPst.endStatementSetting();
					}
				} catch (SQLException e1) {
					throw new DBException(e1);
				}

			}

			StringBuilder tmp = new StringBuilder(StringUtils.substring(sqlMapKey, 0,
					StringUtils.indexOfIgnoreCase(sqlMapKey, strings.substring(2050, 2056)) + 6));
			tmp.append(strings.substring(0, 1)).append(bulkPst.getBulkSql());
			
			return this.execute(tmp.toString(), new PreparedStatementCallback<Integer>() {

				@Override
				public Integer doInPreparedStatement(PreparedStatement ps) throws SQLException {
					return ps.executeUpdate();
				}
			}).intValue();
		}else if(paramObject instanceof BPreparedStatementSetter){
			if(LOG.isDebugEnabled()){
				LOG.debug(strings.substring(1819, 1847) + sqlMapKey + strings.substring(14, 15));
			}
			
			final BPreparedStatementSetter batchSetter = (BPreparedStatementSetter) paramObject;
			
			return this.execute(sqlMapKey, new PreparedStatementCallback<int[]>() {
				
				public int[] doInPreparedStatement(PreparedStatement ps) throws SQLException {
					
					int batchSize = batchSetter.getBatchSize();
					
					if(maxBatchSize >= batchSize){
						Connection conn = ps.getConnection();
						if(JdbcUtils.supportsBatchUpdates(conn)){
							for(int i = 0; i < batchSize; i++){
								batchSetter.setValues(ps, i);
								ps.addBatch();
							}
							return ps.executeBatch();
						}else{
							List<Integer> rowsAffected = new ArrayList<Integer>();
							for(int i = 0; i < batchSize; i++){
								batchSetter.setValues(ps, i);
								rowsAffected.add(ps.executeUpdate());
							}
							
							int[] result = new int[rowsAffected.size()];
							
							for(int j = 0, length = result.length; j < length; j++){
								result[j] = rowsAffected.get(j);
							}
							
							return result;
						}
						
					}else{
						throw new SQLException(callbackStrings.substring(0, 24) + maxBatchSize);
					}
					
					
					
				}
			})[0];
		}else{
			throw new DBException(strings.substring(1946, 2050));
		}
	}

	@Override
	public int batchDeleteByIds(String sqlMapKey, Object paramObject) throws DBException {
		
		if(!(paramObject instanceof BPreparedStatementSetter)){
			throw new DBException(strings.substring(1946, 2050));
		}
		
		if(LOG.isDebugEnabled()){
			LOG.debug(strings.substring(1819, 1847) + sqlMapKey + strings.substring(14, 15));
		}
		
		final BPreparedStatementSetter setter = (BPreparedStatementSetter) paramObject;
		
		return this.execute(sqlMapKey, new PreparedStatementCallback<int[]>() {
			
			public int[] doInPreparedStatement(PreparedStatement ps) throws SQLException {
				
				int batchSize = setter.getBatchSize();
				
				if(maxBatchSize >= batchSize){
					Connection conn = ps.getConnection();
					if(JdbcUtils.supportsBatchUpdates(conn)){
						for(int i = 0; i < batchSize; i++){
							setter.setValues(ps, i);
							ps.addBatch();
						}
						return ps.executeBatch();
					}else{
						List<Integer> rowsAffected = new ArrayList<Integer>();
						for(int i = 0; i < batchSize; i++){
							setter.setValues(ps, i);
							rowsAffected.add(ps.executeUpdate());
						}
						
						int[] result = new int[rowsAffected.size()];
						
						for(int j = 0, length = result.length; j < length; j++){
							result[j] = rowsAffected.get(j);
						}
						
						return result;
					}
					
				}else{
					throw new SQLException(callbackStrings.substring(0, 24) + maxBatchSize);
				}
				
				
				
			}
		})[0];
	}

	@Override
	public void runScript(Reader reader) throws DBException {
		Connection conn = null;
		try {
			conn = dataSource.getConnection();
			ScriptRunner scriptRunner = new ScriptRunner(conn, false, true);
			scriptRunner.runScript(reader);
		} catch(IOException e) {
			throw new DBException(e);
		} catch (SQLException e) {
			throw new DBException(e);
		} finally {
			try {
				reader.close();
			} catch (IOException logOrIgnore) {
				// ignore
			}
		}

	}

	@Override
	public String getDBType() throws DBException {
		return this.dbType;
	}
	
	public <T> T execute(String sqlMapKey, final PreparedStatementCallback<T> callback) throws DBException {
		return execute(new Sql(sqlMapKey), callback);
	}
	
	public <T> T execute(Sql sql, final PreparedStatementCallback<T> callback) throws DBException {
		

		if (LOG.isDebugEnabled()) {
			String sqlStr = sql.getSql();
			LOG.debug(strings.substring(2082, 2114) + (sqlStr != null
					? strings.substring(12, 14) + sqlStr + strings.substring(14, 15) : strings.substring(0, 0)));
		}
		
		Connection conn = null;
		PreparedStatement ps = null;

		try {
			conn = dataSource.getConnection();
			ps = sql.createPreparedStatement(conn);
			return callback.doInPreparedStatement(ps);
		} catch (SQLException e) {
			throw new DBException(strings.substring(2056, 2082) + sql.getSql(), e);
		} finally {
			try {
				if (ps != null) {
					ps.clearParameters();
					ps.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException logOrIgnore) {
				// ignore
			}
		}
	}

	@Override
	public void select(String sqlMapKey, Object paramObject, org.apache.ibatis.session.ResultHandler resultHandler) throws DBException {
		
		throw new DBException(strings.substring(2114, 2175));
	}

	@Override
	public void select(String sqlMapKey, Object paramObject, RowBounds rowBounds, org.apache.ibatis.session.ResultHandler resultHandler)
			throws DBException {
		throw new DBException(strings.substring(2114, 2175));
		
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List selectList(String sqlMapKey, Object paramObject, RowBounds rowBounds) throws DBException {
		throw new DBException(strings.substring(2114, 2175));
	}

	@Override
	public void setSqlMapperNameSpace(String sqlMapperNameSpace) {
		throw new UnsupportedOperationException(strings.substring(2175, 2215));

	}

	private static class  Sql {
		
		private final String sql;
		
		public Sql(String sql){
			this.sql = sql;
		}
		
		public PreparedStatement createPreparedStatement(Connection conn) throws SQLException{
			return conn.prepareStatement(this.sql);
		}

		public String getSql() {
			return sql;
		}
		
	}



	@Override
	public int getBatchInsertMaxSize() {
		return this.maxBatchSize;
	}
	
}
