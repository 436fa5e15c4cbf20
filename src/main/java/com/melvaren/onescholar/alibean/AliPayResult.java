/*
 * Reads the two entries resultStatus and result out of the payment SDK's raw result map.
 */
package com.melvaren.onescholar.alibean;

import java.util.Map;

/**
 * 备注：支付宝 payV2 返回的结果
 */
public class AliPayResult {

    private String resultStatus;
    private String result;

    public AliPayResult(Map<String, String> rawResult) {
        // A key missing from the map leaves its field null.
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
