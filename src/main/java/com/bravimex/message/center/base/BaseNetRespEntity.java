package com.bravimex.message.center.base;

public class BaseNetRespEntity {

	/**
	 * 执行结果
	 */
	public String code;

	/**
	 * 执行结果文字标识
	 */
	public String memo;

	/**
	 * 执行是否成功
	 *
	 * @return true 执行成功
	 */
	public boolean isSuccess() {
		return code == null ? false : "0".equals(code);
	}

	/**
	 * 分页数据是否还有下一页
	 *
	 * @return true 表示还有下一页数据
	 */
	public boolean hasNext() {
		return code == null ? false : "8206".equals(code);
	}

}
