package cn.ralravex.shopping.model;

import cn.briletia.common.json.JSONBean;

/**
 * The status part of every server answer. It is also the whole answer of a request whose result
 * is only success or failure.
 */
public class RespMsg implements JSONBean {
	private static final long serialVersionUID = 1L;

	/**
	 * Zero is success; APIException is built from an answer whose code is non-zero.
	 */
	public int error_code;
	public String message;

	@Override
	public String toString() {
		return "RespMsg{error_code=" + error_code + ", message=" + message + "}";
	}
}
