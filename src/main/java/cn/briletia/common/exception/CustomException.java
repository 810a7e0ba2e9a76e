package cn.briletia.common.exception;

/**
 * 通用异常，带一个错误码（默认-1）
 */
public class CustomException extends Exception {

	private static final long serialVersionUID = 6217418826393418532L;

	private int code = -1;

	public CustomException(String detailMessage) {
		super(detailMessage);
	}

	public CustomException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public CustomException(Throwable throwable) {
		super(throwable);
	}

	public CustomException(int code) {
		this.code = code;
	}

	public CustomException(int code, String detailMessage) {
		super(detailMessage);
		this.code = code;
	}

	public CustomException(int code, Throwable throwable) {
		super(throwable);
		this.code = code;
	}

	public CustomException(int code, String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
