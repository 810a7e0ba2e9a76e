// Stand-in for the BeeCloud payment SDK's pay result (cn.beecloud.entity.BCPayResult).
package cn.beecloud.entity;

import cn.beecloud.async.BCResult;

public class BCPayResult extends BCResult {

	private final String result;
	private final Integer errCode;
	private final String errMsg;
	private final String detailInfo;

	/** result is "SUCCESS", "CANCEL", "FAIL" or "UNKNOWN". */
	public BCPayResult(String result, Integer errCode, String errMsg, String detailInfo) {
		this.result = result;
		this.errCode = errCode;
		this.errMsg = errMsg;
		this.detailInfo = detailInfo;
	}

	public String getResult() {
		return result;
	}

	public Integer getErrCode() {
		return errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public String getDetailInfo() {
		return detailInfo;
	}
}
