/*
 * Base class for Spring JUnit tests that loads the service and test data source XML files and
 * injects the application context and ServiceContainer. Before each test it hands its context to
 * the container if the container has none. Subclasses use the helpers to run SQL scripts through
 * an iBatis or JDBC DAM factory bean, and to read the database type.
 */
package com.melritia.core.test;

import com.melritia.core.container.ServiceContainer;
import com.melritia.core.dam.exception.DBException;
import com.melritia.core.dam.ibatis.DAMFactory;
import com.melritia.core.dam.tx.TransactionManager;
import com.melritia.core.dao.BaseDAO;
import com.melritia.core.dao.BaseJDBCDao;
import com.melritia.core.dao.DAOException;

import java.io.IOException;
import java.io.InputStream;

import org.dom4j.DocumentException;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * 基础测试类，集成Spring测试类，并且自动注入Spring的ApplicationContext
 * 对象和ServiceContainer对象。
 * 
 * 在Junit中调用子类时，不必注入Spring的上下文信息。
 * 
 * 
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(
	{
		"classpath*:META-INF/riil_service*.xml", 
		"classpath*:riil_service*.xml", 
		"classpath*:META-INF/datasource_config_test.xml"
	})
public class BaseTest
{
	public static final String TEST_DS = "test";
	/** 测试使用的字符串. */
	protected static final String TEST_TEXT = ".......................................................................";
	
	
	// Runs once, when the class is initialized, so TEST_DS is passed to TransactionManager before
	// any subclass test method runs.
	static
	{
		TransactionManager.setGlobalDataSource(TEST_DS);
	}

	/** spring 应用上下文. */
	@Autowired
	protected ApplicationContext applicationContext;
	
	/** Service容器. */
	@Autowired
	protected ServiceContainer serviceContainer;
	
	@Before
	public void initTransactionContext()
	{
		// The context is set only when the container has none, so a context set earlier by another
		// test or by ServerMocker is kept.
		if (serviceContainer != null && null==serviceContainer.getApplicationContext())
		{			
			serviceContainer.setApplicationContext(applicationContext);
		}
	}

	// A null or empty path does nothing. Any failure while loading or running the script is
	// swallowed, so this overload in practice never throws its declared exceptions.
	protected void runSqlScript(String sqlScript) 
		throws IOException, DocumentException, DAOException {
		if (null != sqlScript && sqlScript.length() > 0) {
			InputStream t_is = null;
			try {
				t_is = Thread.currentThread().getContextClassLoader().getResourceAsStream(sqlScript);
				runSqlScript(t_is);
				// The finally block closes the stream again, which covers failures that happen
				// before this line.
				t_is.close();
			} catch (Exception t_e) {
				// 脚本执行失败时忽略
			} finally {
				if (null != t_is) {
					try {
						t_is.close();
					} catch (Exception t_e2) {
					}
				}
			}
		}
	}

	@SuppressWarnings({ "unchecked" })
	protected void runSqlScript(InputStream is) 
		throws IOException, DocumentException, DAOException {
		BaseDAO baseDao = new BaseDAO();
		// A new BaseDAO is built on each call and wired to the "ibatisDAMFactory" bean, so no DAO
		// state carries over between scripts.
		baseDao.setDamFactory(applicationContext.getBean("ibatisDAMFactory", DAMFactory.class));
		baseDao.runSqlScript(is);
	}
	
	@SuppressWarnings({ "unchecked" })
	protected void runSqlScriptViaJDBC(InputStream is) 
	    throws IOException, DocumentException, DAOException, DBException {
	    BaseJDBCDao baseDao = new BaseJDBCDao();
	    // Same pattern as the iBatis overload, but it takes the "jdbcDAMFactory" bean of the JDBC
	    // DAM factory type.
	    baseDao.setDamFactory(applicationContext.getBean("jdbcDAMFactory", com.melritia.core.dam.jdbc.DAMFactory.class));
	    baseDao.runScript(is);
	}
	
	/**
	 * 读取数据库连接中的Type属性.
	 * 
	 * @return Database type.
	 */
	public String getDatabaseType(){
		// The type comes from the same "ibatisDAMFactory" bean that the iBatis script runner uses.
		return applicationContext.getBean("ibatisDAMFactory", DAMFactory.class).getDbType();
	}
}
