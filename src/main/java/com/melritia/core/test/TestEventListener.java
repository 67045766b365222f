/*
 * Spring test listener that wraps each test method carrying TxAnnotation in a transaction. The
 * transaction is started on the DataSourceTransactionManager bean named in the annotation, then
 * committed or rolled back afterwards. The TransactionStatus passes from beforeTestMethod to
 * afterTestMethod as a test context attribute keyed by the TransactionStatus class name. Methods
 * without the annotation are not touched.
 */
package com.melritia.core.test;

import com.melritia.core.logger.SystemLogger;
import com.melritia.core.logger.SystemLoggerType;
import com.melritia.core.test.annotation.TxAnnotation;

import java.lang.reflect.Method;

import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.test.context.TestContext;
import org.springframework.test.context.support.AbstractTestExecutionListener;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

/**
 * Based on @SpringJunit4ClassRunner of junit.
 */
public class TestEventListener extends AbstractTestExecutionListener
{
    private static final SystemLogger S_LOGGER = SystemLogger.getSystemLogger(
            TestEventListener.class, "TestEventListener", SystemLoggerType.Test);
	
	/**
	 * Based on @SpringJunit4ClassRunner of junit.
	 */
	@Override
	public void beforeTestMethod(TestContext context) throws Exception
	{
		if(S_LOGGER.isDebugEnabled())
		{
			S_LOGGER.debug("Test Event Listener start...");
		}
        // Only annotations on the test method itself count; see getTargetDatasource.
        TxAnnotation txAnnotation = this.getTargetDatasource(context);
        if (txAnnotation != null)
        {
            String tx = txAnnotation.transactionManager();
            if (tx != null)
            {
                if (S_LOGGER.isDebugEnabled())
                {
                    S_LOGGER.debug("Test Event begin transaction use tx manager:" + tx);
                }

                // The bean must be a DataSourceTransactionManager, or the cast fails and the test
                // does not start.
                DataSourceTransactionManager dtm = (DataSourceTransactionManager) context.getApplicationContext().getBean(tx);
                DefaultTransactionDefinition dtxd = new DefaultTransactionDefinition();
                // PROPAGATION_REQUIRED joins a transaction already bound to the thread, and
                // otherwise starts a new one.
                dtxd.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED);
                // If a commit fails, Spring rolls the transaction back instead of leaving it open.
                dtm.setRollbackOnCommitFailure(true);
                // afterTestMethod reads this attribute to finish the same transaction.
                context.setAttribute(TransactionStatus.class.getName(), dtm.getTransaction(dtxd));
            }
        }
        else
        {
            if (S_LOGGER.isDebugEnabled())
            {
                S_LOGGER.debug("Test Event no transaction :test");
            }
        }
	}

	/**
	 * Based on @SpringJunit4ClassRunner of junit.
	 */
	@Override
	public void afterTestMethod(TestContext context) throws Exception {
		if(S_LOGGER.isDebugEnabled())
		{
			S_LOGGER.debug("Test Event Listener end...");
		}
		// Non-null when the test method threw, including failed assertions.
		Throwable ex = context.getTestException();
        TxAnnotation txAnnotation = this.getTargetDatasource(context);
        if (txAnnotation == null)
        {
            return;
        }
        String tx = txAnnotation.transactionManager();
        DataSourceTransactionManager dtm = (DataSourceTransactionManager) context.getApplicationContext().getBean(tx);
        // This is the status stored by beforeTestMethod for the same method.
        TransactionStatus txStatus = (TransactionStatus) context.getAttribute(TransactionStatus.class.getName());
        dtm.setRollbackOnCommitFailure(true);
		
		if(txAnnotation != null)
		{
            // A failed test always rolls back, whatever defaultRollBack says.
            if (ex != null)
            {
                dtm.rollback(txStatus);
            }
            else
            {
                // A passing test commits only when defaultRollBack is false. With the value true
                // it rolls back, so the test's data changes are undone.
                if (!txAnnotation.defaultRollBack())
                {
                    dtm.commit(txStatus);
                    if(S_LOGGER.isDebugEnabled())
                    {
                        S_LOGGER.debug("Test Event commit transaction");
                    }
                }
                else
                {
                    dtm.rollback(txStatus);
                    if (S_LOGGER.isDebugEnabled())
                    {
                        S_LOGGER.debug("Test Event rollback transaction");
                    }
                }
            }
		}
	}

	private TxAnnotation getTargetDatasource(TestContext context)
	{
		Method method = context.getTestMethod();
		// Method.getAnnotation reads only annotations on this method, so a TxAnnotation on the
		// test class has no effect here.
		return method.getAnnotation(TxAnnotation.class);
	}
}
