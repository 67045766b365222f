/*
 * Generic DAO base that passes each SQL, bulk-load and script operation to an IDam that the
 * injected DAMFactory supplies for the current data source. Each operation resolves that data
 * source again through getDataSourceFromContext, so a DAO left at DataSource.none follows whatever
 * data source TransactionManager reports at the time of the call. The query and update methods
 * wrap DBException in DAOException, while the bulk-load and script methods let DBException
 * propagate. setDamFactory must run before any operation, because getDam dereferences the factory.
 */
package com.melritia.core.dao;

import com.melritia.core.dam.DataSource;
import com.melritia.core.dam.IDam;
import com.melritia.core.dam.exception.DBException;
import com.melritia.core.dam.jdbc.BPreparedStatementSetter;
import com.melritia.core.dam.jdbc.DAMFactory;
import com.melritia.core.dam.jdbc.IBulkPreparedStatementSetter;
import com.melritia.core.dam.jdbc.PreparedStatementSetter;
import com.melritia.core.dam.jdbc.ResultHandler;
import com.melritia.core.dam.tx.TransactionManager;
import com.melritia.core.pojo.IPojo;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class BaseJDBCDao<T extends IPojo> implements IDAO<T> {
	private DAMFactory damFactory;
	/**
	 * The none sentinel means no fixed data source, so the data source is taken from the
	 * transaction context.
	 */
	private DataSource dataSource = DataSource.none;
	/**
	 * Set once by the static block and shared by all instances; runScript uses only its first five
	 * characters as the charset name.
	 */
	private static String encoding;
	
	public DataSource getDataSource() {
		return dataSource;
	}
	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}
	@Autowired
	public void setDamFactory(DAMFactory damFactory) {
		this.damFactory = damFactory;
	}
	public void bulkInsert(String tblName,InputStream inStream) throws DBException{
		getDam().builkInsert(tblName,inStream);
	}
	public void bulkInsert(String tblName,String columns,InputStream inStream) throws DBException{
		getDam().builkInsert(tblName,columns,inStream);
	}
	public void bulkInsert(String tblName,List<String[]> columnsList) throws DBException{
		getDam().builkInsert(tblName,columnsList);
	}
	public void runScript(InputStream inStream) throws DBException{
		try {
			// The reader constructor's UnsupportedEncodingException is wrapped so callers of
			// runScript only have to handle DBException.
			getDam().runScript(new InputStreamReader(inStream,encoding.substring(0,5)));
		} catch (UnsupportedEncodingException e) {
			throw new DBException(e);
		}
	}
	public List<T> selectList(String sql, ResultHandler<T> rh) throws DAOException {
		try {
			// The handler rh maps rows to T; the DAOException wrapper keeps DBException out of the
			// layers above the DAO.
			return getDam().selectList(sql,rh);
		} catch (DBException e) {
			throw new DAOException(e);
		}
	}

	public T selectOne(String sql, ResultHandler<T> rh) throws DAOException {
		try {
			return getDam().selectOne(sql,rh);
		} catch (DBException e) {
			throw new DAOException(e);
		}
		
	}
	
	public int insert(String sql, PreparedStatementSetter setter) throws DAOException {
		try {
			return getDam().insert(sql,setter);
		} catch (DBException e) {
			throw new DAOException(e);
		}
	}

	public int update(String sql, PreparedStatementSetter setter) throws DAOException {
		try {
			return getDam().update(sql,setter);
		} catch (DBException e) {
			throw new DAOException(e);
		}
	}
	
	public int batchDelete(String sql, BPreparedStatementSetter setter) throws DAOException {
		try {
			// Delegates to the dam's batchDeleteByIds, so the setter supplies the ids for each
			// batch entry.
			return getDam().batchDeleteByIds(sql,setter);
		} catch (DBException e) {
			throw new DAOException(e);
		}
	}

	public int delete(String sql, PreparedStatementSetter setter) throws DAOException {
		try {
			return getDam().delete(sql,setter);
		} catch (DBException e) {
			throw new DAOException(e);
		}
	}
	
	public int batchInsert(String sql, BPreparedStatementSetter setter) throws DAOException {
		try {
			return getDam().batchInsert(sql,setter);
		} catch (DBException e) {
			throw new DAOException(e);
		}
	}

	public int bulkInsert(String sql, IBulkPreparedStatementSetter setter) throws DAOException {
		try {
			// Goes through the dam's batchInsert overload for IBulkPreparedStatementSetter, not
			// through builkInsert like the stream-based bulkInsert methods.
			return getDam().batchInsert(sql,setter);
		} catch (DBException e) {
			throw new DAOException(e);
		}
	}
	
	public int batchUpdate(String sql, BPreparedStatementSetter setter) throws DAOException {
		try {
			// Calls the dam's batchInsert with the same arguments that batchInsert passes.
			return getDam().batchInsert(sql,setter);
		} catch (DBException e) {
			throw new DAOException(e);
		}
	}
	
	
	protected IDam getDam() throws DBException{
		// Looks up a dam on every call rather than caching one, so a change of data source takes
		// effect on the next operation.
		return damFactory.getDAM(getDataSourceFromContext());
	}

	// Falls back to the transaction's data source when none is configured
	protected DataSource getDataSourceFromContext(){
			// An identity comparison is enough because the default is the none constant itself.
			return dataSource == DataSource.none ? DataSource.valueOf(TransactionManager.getDataSource()):dataSource;
	}

	
	// Decodes the charset name used for reading scripts
	static{
		char[] chars = "MxF+\n".toCharArray();
		char key=0x18;
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key);
			// The next key depends on the character just decoded, so the loop must go from first
			// to last.
			key = (char) (chars[i] + key & (char)0x3E);
		}
		encoding = String.copyValueOf(chars);
	}
	
}
