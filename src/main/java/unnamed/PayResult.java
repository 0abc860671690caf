/*
 * Interprets a payment result string that starts with "resultStatus={". isPaySuccess reads the
 * status code, and checkSignature verifies the RSA signature over the signed part of the result
 * field.
 */
package unnamed;

import org.json.JSONObject;

public class PayResult
{
  String payResultText;

  public PayResult(String payResult)
  {
    payResultText = payResult;
  }

  public boolean isPaySuccess() {
    boolean paySuccess = false;
    try {
      // Reads exactly the four characters after the prefix without checking the prefix exists;
      // "resultStatus={9000}" parses to 9000 and succeeds, while a shorter string or non-digits is
      // caught and gives false.
      paySuccess = Integer.parseInt(this.payResultText.substring("resultStatus={".length(), "resultStatus={".length() + 4)) == 9000;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return paySuccess;
  }

  /**
   * Returns 2 when the signature verifies, 1 when sign_type is not RSA or verification fails, and
   * 0 when any step throws, such as a missing result, sign_type or sign key.
   */
  public int checkSignature() {
    try {
      JSONObject jsonObj = AppUtils.parseParams(this.payResultText, ";");
      String result = jsonObj.getString("result");
      // Drops the first and last characters that wrap the value, so {a&b} becomes a&b.
      result = result.substring(1, result.length() - 1);
      int index = result.indexOf("&sign_type=");
      // The signed content is everything before "&sign_type="; if that marker is absent, indexOf
      // gives -1 and substring throws, giving 0.
      String content = result.substring(0, index);
      jsonObj = AppUtils.parseParams(result, "&");
      String signType = jsonObj.getString("sign_type").replace("\"", "");
      String signature = jsonObj.getString("sign").replace("\"", "");
      if ((!signType.equalsIgnoreCase("RSA")) || 
        (!RsaSignature.verify(content, signature, PayConstants.rsaVerifyKey))) {
        return 1;
      }

      return 2;
    }
    catch (Exception e) {
      e.printStackTrace();
    }return 0;
  }
}
