/*
 * Generic carrier for the outcome of one request: the result code, an error message, paging totals
 * and the parsed object of type T. It holds no logic, so nothing links resultCode to whether
 * resultObject is set; ints start at 0 and references at null.
 */
package com.velsatra.hongyi.hb.tools;

/**
 * 
 * ClassName:ConnResult
 * 文件描述: 网络请求的结果: 服务器返回码、失败信息、分页总数与解析出的对象
 */
public class ConnResult<T> 
{
	private int resultCode;
	private String message;
	private int totalNum;
	private int totalPage;
	private T resultObject;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public T getResultObject() {
		return resultObject;
	}

	public void setResultObject(T resultObject) {
		this.resultObject = resultObject;
	}
}
