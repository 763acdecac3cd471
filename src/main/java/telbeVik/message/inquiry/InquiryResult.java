/*
 * Holds an inquiry reply's error code, message and verify count, each an empty string until set.
 * The reply counts as successful only when the code is "0000".
 */
package telbeVik.message.inquiry;

public class InquiryResult extends InquiryBase {
    String errorCode = "";
    String errorMsg = "";
    String verifyCount = "";

    InquiryResult copy() {
        InquiryResult result = new InquiryResult();
        result.errorCode = this.errorCode;
        result.errorMsg = this.errorMsg;
        result.verifyCount = this.verifyCount;
        return result;
    }

    public boolean isSuccess() {
        return errorCode.equals("0000");
    }

    public String getErrorMessage() {
        String message = "";

        if (!errorMsg.isEmpty()) {
            message = errorMsg;
        } else {
            // With no message text, falls back to the error-code label plus the code, so code E01
            // gives 錯誤代碼：E01.
            message = "錯誤代碼：" + errorCode;
        }
        return message;
    }

    public String getVerifyCount() {
        return verifyCount;
    }
}
