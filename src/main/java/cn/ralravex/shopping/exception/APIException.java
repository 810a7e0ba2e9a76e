package cn.ralravex.shopping.exception;

import cn.briletia.common.exception.CustomException;
import cn.ralravex.shopping.model.RespMsg;

/**
 * A server answer with a non-zero error_code, or an HTTP 4xx answer.
 */
public class APIException extends CustomException {
	private static final long serialVersionUID = 1L;

	private RespMsg error;

	public APIException(RespMsg error) {
		// A null error still gives an exception, with code -1.
		super(error == null ? -1 : error.error_code);
		this.error = error;
	}

	public RespMsg getError() {
		return error;
	}
}
