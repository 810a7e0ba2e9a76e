/*
 * Wraps a message and/or cause in a checked exception; the constructors that take an int code pass
 * only the message and cause on to Exception.
 */
package cn.briletia.common.exception;

/**
 * 通用异常。调用方传入的错误码没有地方读取，所以不保存。
 */
public class CustomException extends Exception {

	private static final long serialVersionUID = 6217418826393418532L;

	public CustomException(String detailMessage) {
		super(detailMessage);
	}

	public CustomException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public CustomException(Throwable throwable) {
		super(throwable);
	}

	/**
	 * Neither message nor cause is set, so getMessage() returns null.
	 */
	public CustomException(int code) {
	}

	public CustomException(int code, String detailMessage) {
		super(detailMessage);
	}

	public CustomException(int code, Throwable throwable) {
		super(throwable);
	}

	public CustomException(int code, String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
