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
import java.util.Arrays;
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
		char[] chars = ":_lbmBq@ZslW6mM\f~Q[Q4[D(\\}^ro\u000e\\etxACG&o`h_>Jm|UJycwc^ly[:lQ\\Iug&\u000e1 \u0007\u001a\u001d\f3&\t\u0018\u001f25$\u000b\u001e!07*\r\u001c#69(\u000f\u0002%4;.\u0011\u0000':=,\u0013\u0006)8?\u0012\u0015\u0001d[RwDNQD{wDwgP{\"FsJF\u007f]AtQ8JEo.RxyP\\]_[\u0002KDLc\u001anQ\\yrTG^qyrmqFA,zCN[gu\u00180?\u0012\u0015\u0004+>\u0001\u0010\u0017\n-<\u0003\u0016\u0019\b/\"\u0005\u0014\u001b\u000e1 \u0007\u001a\u001d\f3&\t\u0018\u001f7rehm^x[OgXQli\u0010tAXtmOoZG&Twq\u001cNkbNOMU4}r^Q\fx_nk@BUE}R_jw\u0016@m`mIC\u0002*\u0015\u0004+>\u0001\u0010\u0017\n-<\u0003\u0016\u0019\b/\"\u0005\u0014\u001b\u000e1 \u0007\u001a\u001d\f3&\t\u0018\u001f25$\u000b\u001e!07/F$A^MufR:sLDk\u0012fYTqJLOXEhEA(~\u007fr_[q\u0014<\u0003\u0016\u0019\b/\"\u0005\u0014\u001b\u000e1 \u0007\u001a\u001d\f3&\t\u0018\u001f25$\u000b\u001e!07*\r\u001c#69(\u000f\u0002%1 mibEM,ezVY\u0004pgwZCpY\u007f[T}R^>\u007fm0d$qkC\\g\u0006.}EHUWB\nIM_J\u001a%8yk*|ARQ\\]N\u00076}1\u001c__Md,\u0013\nKY<jS@gno|)\bC (ssaP0?\u001e_M\u0010Fgt{rCP=\u001cW\u00154GGUL\u0004+2sa$pqMICvw{R;\u001aQ\u00104GGUL\u0004+2sa$pqMICvw{R;\u001aQ\u00114GGUL\u0004+2sa$pqMICvw{R;\u001aQ\u00126EI[N\u0006)4ug&p}nMXYJ\u00032y\u000b\u001e]asf.\u0011\fM_>hUFe`qb+\nA,%\u0014UG\u0006U8wH4\u001cH\u001eLugYmh\u0010-,\u007f\u0010g\u0007\u0006GHP8l\"sLCvi]X\u0000=\u001cO\u0000W\u00148yvB*~\u0010\u007fqYrqq\u0018%4g(\u007f\r\u0010Q^Z\u0002V8BC@wbU|uIU4\t\u0010C\f[..o`x t\u001ano}TKfOC_>\u0003\u001aI\u0002Q\u00118yvB*~\u0010ob\u007f\u007flOzKGS:\u0007\u0016E\u0006]\u00166wx@(|\u0012fslUX\u0000=\u001cO\u0000W\u0011<}rN.z,s}NZgh`(\u0015\u0004W8O6&ghp\u0018QfhaDX\b\\2ADmsCV:\"\u0005/\u0007+5\u001f7&qtAF6xKF\u0006KSFe`up\u0018Ldqv&o`oK@p\u0018NoboKA\u0004,\u0013\u0006)8?\u0012\u0015\u0004+>\u0001\u0010\u0017\n-<\u0003\u0016\u0019\b/\"\u0005\u0011\u0000MIBem\fEZvy$PGWzcPy_{t]r~\u001e_M\u0010D\u0004QKc|G&\u000e]ehuwb*im\u007fj:\u0005\u0018YK\n\\arq|}n'\u0016]\u0011<\u007f\u007fmD\f3*ky\u001cJs`GNO\\\t(c\u0000\bSSAp\u0010\u001f>\u007fm0fGT[Rcp\u001d<w5\u0014ggul$\u000b\u0012SA\u0004R[Hofwd!\u0010[.\"y}oZ\n5(i{\u001aNg{GULmah!\u0010[/\"y}oZ\n5(i{\u001aNg{GULmah!\u0010[,<\u007f\u007fmD\f3*ky\u001cHyuA[Nocj#\u0012Y+>}ASF\u000e1,m\u007f\u001eHufE@QB\u000b*a\f\u0000[[Ix(\u0017\u0006GU8nO\\cjkx\u0015\u0004O7/\u000eO]\u0000S2}N.\u0006B\u0004Jo}_Wb\u0017u\u0016m\u0001\u0000ANJ2f(\u007fnGI}x=o w4\u0018YVb\n^0EZq`Woj\u000f}.e\u000b\nKD\\<h>m_K`GC7U6M$$ejv\u0016B\u0004^Wtk^AhYUa\u0015w\u0018o\u001b\u0002CLT4`&zCQ@wRSok\u000f}.e\u000e\u000eO@X\u0000T:AHUUFyPQmi\r\u007f\u0010g\u0001\fMB^>j<LIFcf\u000ba*y\u0004\u0014UZf\u0006R4KEVr\u007fpX\u001dO\u0000W\u001f7&qtAF6xKF\u0006KSFe`up\u0018Ldqv&o`oK@p\u0018NoboKA\u0004,\u0013\u0006)8?\u0012\u0015\u0004+>\u0001\u0010\u0017\n-<\u0003\u0016\u0019\b/\"\u0005\u0011\u007fGOW_SgR~aTlAu(\u0010tVBSRw\f\u0010|SKnGxc\nxS]S2[t|S\n~_|lI0Q0CVdmMa\u0018zOBq$H\u007f_z\"PafE\bgX\u0004iI[kf\u0016yv\u0016~\f\u0010\u007fP@a>L_ig&O`OK`p]x B{\u001anfS:r0\u0014xoOj\u0012Aux:\u001aAQ`uWc~WHs\u001anfS:r0\u0014xoOj\u0012Aux {NFs\u001aR\u00104Vcf]\u0000lC{^>PIuPk*^vc\n~_|lI7E\bkEtqUJ2^wuLAacs^l\u007fIRsnK5\u0014\u0004#IdUfu]h-KP_>XMi\\xSwFGtYlcH\u0011)\bd]ro}eTuFGrUZ'\u00148]omQ`e\u0019\u0000n[Nb\u0007\u00115$wsvCIX\u0000DM_J{tK^>\u0014\bN\\oc\u001aYOxVS[^6!J{VC0GIXuyN]\u0000TQJg\u007fpMXe`\bJS\u0002Z=0\u0001\u0007&j{tM_>jWDe}rK^[f\u0006DQ\u0000X?\u000e\u001c\u0007&\u0006E@QBcap}n.}EP8_|k\nXYp|}\u007f{\"kdlC:nOL\\Y\u0000'\u0006J]ad\u0004@I\\]<\u007fqBYIbPQVr\u001aViwwz\"kd~wJW6D]rdQNi\u0014``U4~z@G&UlmXEiUzv\u0016MDLi\u0010`aRs_{vSh,Am\u007fJ\u0012pQ8Y8jo]Uxt|]rnB\u007fL\u00108KOb_}t\u001d<SX<l~[Rs@Al\u007fJSfcGsT\\OKfr_l0\u0018qn]EvB\u00066CZ~_jw\u001a\u0002fCfSnk\u001b4jK~]H(GfcX}HYwhG\u0006r[qa\bi\bJZhi@ArWrixaTqUAfByYT`m^2*Ej*Kd\u0018QbWzi|NKbcPq\\OZCvSwcDl_{vBO| O`\u001cqqsCN.An.F$(GxhI~\u007fr_[qR{SNkV6BE8J_p,_jsFCgSt|\u001c1(MtaK\u007fJ[to\u000ezjO.^luDEvS~\u001emdeP}QMbNcCpU`aC\u0002qQtaK~\u001esoZJe\\o.O|e\u0004j]T4GSjzUZnkV6Ta0DLeG\u0006LTVU8Y{YysA\naa\\O_rGwFVsHb[wcyLMoK2[ib\u001dT4A[\u007fZ\u0002kD8rFDK".toCharArray();
		char key = '\u001a';
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= key;
			key = (char) (key + chars[i] & 0x3e);
		}
		strings = String.copyValueOf(chars);
	}

	static {
		char[] chars = "lQdgN.]Irg\u0006cRAaMhC\u0002oOv< ".toCharArray();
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
			BulkPreparedStatement bulkPst = new BulkPreparedStatement(dbType);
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
			
			return Arrays.stream(this.execute(sqlMapKey, new PreparedStatementCallback<int[]>() {
				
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
			})).sum();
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
		
		return Arrays.stream(this.execute(sqlMapKey, new PreparedStatementCallback<int[]>() {
			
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
		})).sum();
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
			try {
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException logOrIgnore) {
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
