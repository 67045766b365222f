package com.melritia.core.dao;

public class SearchHint<T> {

	/**
	 * 
	 * @param sqlId
	 * @param countSqlId
	 */
	public SearchHint(String sqlId, String countSqlId) {
		this.sqlId = sqlId;
		this.countSqlId = countSqlId;
	}

	/**
	 * 
	 * @param sqlId
	 * @param countSqlId
	 * @param pageIndex
	 * @param pageCount
	 */
	public SearchHint(String sqlId, String countSqlId, int pageIndex,
			int pageCount) {
		this.pageCount = pageCount;
		this.pageIndex = pageIndex;
		this.sqlId = sqlId;
		this.countSqlId = countSqlId;
	}

	/** 当前分析的页索引 */
	private int pageIndex = 1;
	/** 每页的条数：默认为10条 */
	private int pageCount = 10;
	/** 查询使用的sql ID */
	private String sqlId;
	/** 查询数据条数使用的sqlId */
	private String countSqlId;
	/** 条件参数 */
	private T searchParameter;
	/** 分页起始索引 */
	private int startIndex;
	/** 分页结束索引 */
	private int endIndex;

	/**
	 * @return the pageIndex
	 */
	public int getPageIndex() {
		return pageIndex;
	}

	/**
	 * @param pageIndex
	 *            the pageIndex to set
	 */
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	/**
	 * @return the pageCount
	 */
	public int getPageCount() {
		return pageCount;
	}

	/**
	 * @param pageCount
	 *            the pageCount to set
	 */
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	/**
	 * @return the sqlId
	 */
	public String getSqlId() {
		return sqlId;
	}

	/**
	 * @param sqlId
	 *            the sqlId to set
	 */
	public void setSqlId(String sqlId) {
		this.sqlId = sqlId;
	}

	/**
	 * @return the searchParameter
	 */
	public T getSearchParameter() {
		return searchParameter;
	}

	/**
	 * @param searchParameter
	 *            the searchParameter to set
	 */
	public void setSearchParameter(T searchParameter) {
		this.searchParameter = searchParameter;
	}

	/**
	 * @return the startIndex
	 */
	public int getStartIndex() {
		return startIndex;
	}

	/**
	 * @param startIndex
	 *            the startIndex to set
	 */
	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	/**
	 * @return the endIndex
	 */
	public int getEndIndex() {
		return endIndex;
	}

	/**
	 * @param endIndex
	 *            the endIndex to set
	 */
	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}

	/**
	 * @return the countSqlId
	 */
	public String getCountSqlId() {
		return countSqlId;
	}

	/**
	 * @param countSqlId
	 *            the countSqlId to set
	 */
	public void setCountSqlId(String countSqlId) {
		this.countSqlId = countSqlId;
	}
}
