/*
 * Exception for JSON parsing failures; each constructor passes its message, cause and optional
 * integer code unchanged to the matching CustomException constructor.
 */
package cn.briletia.common.exception;

/**
 *
 * @Decription : json解析异常
 */
public class JSONParseException extends CustomException {

    private static final long serialVersionUID = -1130323416137119245L;

    public JSONParseException(String detailMessage) {
        super(detailMessage);
    }

    public JSONParseException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public JSONParseException(Throwable throwable) {
        super(throwable);
    }

    public JSONParseException(int code, String detailMessage, Throwable throwable) {
        super(code, detailMessage, throwable);
    }

    public JSONParseException(int code) {
        super(code);
    }

    public JSONParseException(int code, Throwable throwable) {
        super(code, throwable);
    }

    public JSONParseException(int code, String detailMessage) {
        super(code, detailMessage);
    }

}
