/*
 * Splits a raw Alipay result on semicolons and keeps the text inside the braces of resultStatus
 * and result. Memo and any other parts are ignored, and a null input leaves both fields null.
 */
package com.sylavik.innantong.ali;

/**
 * 支付宝支付结果，格式 resultStatus={…};memo={…};result={…}
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String resultParam : rawResult.split(";")) {
			// resultStatus must be tested first, because "resultStatus" also starts with "result"
			// and would otherwise land in result.
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = gatValue(resultParam, "resultStatus");
			} else if (resultParam.startsWith("result")) {
				result = gatValue(resultParam, "result");
			}
		}
	}

	/**
	 * Takes the text after key={ up to the last }, so resultStatus={abc} gives abc.
	 */
	private String gatValue(String content, String key) {
		String prefix = key + "={";
		return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
