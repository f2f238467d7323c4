/*
 * Holds the fields of a payment result and builds them from an '&'-separated key=value string
 * through newFromUrl. newFromUrl splits the string on '&', splits each pair on its first '=', and
 * passes eight recognised keys to their setters. Unknown keys are ignored, and so are the values
 * it skips. Fields that are never set keep their defaults: null for strings, 0 for ints, and ""
 * for msg and appendData. toString reports most fields but leaves out appendData.
 */
package com.synerel.delivery.model.quickswipe;

public class KuaiQianResponse {
    private String resultType;
    private int resultCode;
    private String errorMsg;
    private String orderId;
    private String txnReferenceId;
    private int payAmt;
    /**
     * newFromUrl has no branch for this key, so it stays null unless setStlMerchantId is called
     * directly.
     */
    private String stlMerchantId;
    private String stlMerchantName;
    private String payResult;
    /**
     * Starts as "" rather than null, so getMsg returns an empty string when nothing set it;
     * newFromUrl never sets it.
     */
    private String msg = "";
    
    private String appendData = "";

    
    
    public String getAppendData() {
        return appendData;
    }




    public void setAppendData(String appendData) {
        this.appendData = appendData;
    }




    public String getResultType() {
        return resultType;
    }




    public void setResultType(String resultType) {
        this.resultType = resultType;
    }




    public int getResultCode() {
        return resultCode;
    }




    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }




    public String getErrorMsg() {
        return errorMsg;
    }




    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }




    public String getOrderId() {
        return orderId;
    }




    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }




    public String getTxnReferenceId() {
        return txnReferenceId;
    }




    public void setTxnReferenceId(String txnReferenceId) {
        this.txnReferenceId = txnReferenceId;
    }




    public int getPayAmt() {
        return payAmt;
    }




    public void setPayAmt(int payAmt) {
        this.payAmt = payAmt;
    }




    public String getStlMerchantId() {
        return stlMerchantId;
    }




    public void setStlMerchantId(String stlMerchantId) {
        this.stlMerchantId = stlMerchantId;
    }




    public String getStlMerchantName() {
        return stlMerchantName;
    }




    public void setStlMerchantName(String stlMerchantName) {
        this.stlMerchantName = stlMerchantName;
    }




    public String getPayResult() {
        return payResult;
    }




    public void setPayResult(String payResult) {
        this.payResult = payResult;
    }




    public String getMsg() {
        return msg;
    }




    public void setMsg(String msg) {
        this.msg = msg;
    }




    @Override
    public String toString() {
        return "KuaiQianResponse [resultType=" + resultType + ", resultCode="
                + resultCode + ", errorMsg=" + errorMsg + ", payResult="
                + payResult + ", orderId=" + orderId + ", txnReferenceId="
                + txnReferenceId + ", payAmt=" + payAmt + ", stlMerchantId="
                + stlMerchantId + ", stlMerchantName=" + stlMerchantName
                + ", msg=" + msg + "]";
    }




    /**
     * A null url throws NullPointerException here, because the split runs before the try block.
     */
    public static KuaiQianResponse newFromUrl(String url) {
        KuaiQianResponse kuaiQianResponse = null;

        String[] results=url.split("&");
        // split drops trailing empty strings, so a url made only of '&' characters gives an empty
        // array and the method returns null; any other string gives at least one element.
        if(results != null && results.length > 0) {
            String[] keyValue;
            try{
                // The object is created before the loop, so a later exception still returns it
                // partly filled. For "resultCode=abc&orderId=7", parsing "abc" throws and the loop
                // stops, leaving resultCode 0 and orderId null.
                kuaiQianResponse=new KuaiQianResponse();
                // Keys are matched exactly and case-sensitively, and a repeated key overwrites the
                // earlier one: "orderId=1&orderId=2" keeps "2".
                for(String result : results) {
                    // Everything after the first '=' is kept, so "appendData=a=b" stores "a=b". A
                    // pair with an empty value, such as "orderId=", is skipped.
                    keyValue=result.split("=", 2);
                    if(keyValue!=null&&keyValue.length>=2&&keyValue[1].length()>0){
                        if(keyValue[0].equals("resultCode")) {
                            // Integer.valueOf accepts only a decimal int, for example "0" or "-1";
                            // a non-numeric or out-of-range value throws and is caught below.
                            kuaiQianResponse.setResultCode(Integer.valueOf(keyValue[1]));
                        }
                        else if(keyValue[0].equals("payResult")) {
                            kuaiQianResponse.setPayResult(keyValue[1]);
                        }
                        else if(keyValue[0].equals("orderId")) {
                            kuaiQianResponse.setOrderId(keyValue[1]);
                        }
                        else if(keyValue[0].equals("txnReferenceId")) {
                            kuaiQianResponse.setTxnReferenceId(keyValue[1]);
                        }
                        else if(keyValue[0].equals("payAmt")) {
                            kuaiQianResponse.setPayAmt(Integer.valueOf(keyValue[1]));
                        }
                        else if(keyValue[0].equals("stlMerchantName")) {
                            kuaiQianResponse.setStlMerchantName(keyValue[1]);
                        }
                        else if(keyValue[0].equals("appendData")) {
                            kuaiQianResponse.setAppendData(keyValue[1]);
                        }
                        else if(keyValue[0].equals("errorMsg")) {
                            kuaiQianResponse.setErrorMsg(keyValue[1]);
                        }
                    }
                }
            }catch (Exception e) {
                // The exception is only printed, so callers cannot tell a partly parsed result
                // from a complete one.
                e.printStackTrace();
            }
        }


        return kuaiQianResponse;
    }

}
