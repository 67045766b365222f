/*
 * Exception that the DAO layer throws, in BaseJDBCDao always wrapping a DBException; each
 * constructor passes its message, message parameters and cause straight to BaseException.
 */
package com.melritia.core.dao;

import com.melritia.core.exception.BaseException;

public class DAOException extends BaseException{

	private static final long serialVersionUID = -6075306041708119801L;

	public DAOException() {
    }
	
	public DAOException(String msg)
    {
        super(msg);
    }
	
	public DAOException(String msg,Object[] parameters){
		super(msg,parameters);
	}
	
	public DAOException(Throwable ex){
		super(ex);
	}
	
	public DAOException(Throwable ex, String msg)
    {
        super(ex,msg);
    }
	
	public DAOException(Throwable ex, String msg,Object[] parameters)
    {
        super(ex,msg,parameters);
    }

    public DAOException(String msg, Throwable ex)
    {
        super(msg,ex);
    }
	
}
