/*
 * Holds payment identifiers and the encoded RSA public key that PayResult checks result signatures
 * against through rsaVerifyKey.
 */
package unnamed;

public class PayConstants
{
  public static String partnerId = "YOUR_PARTNER_ID";
  public static String appId = "YOUR_PARTNER_ID";

  public static String rsaPublicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC3cq0kkvyCXQzadrDSkXgyHPsXhEXnznV+tG3C1kaKgFQIlN32DK2RDhZW1O95MWze+yckqp7TZdSHQoOsFnhSGJmjyAJx2FXj1eVlfAXhtxYBrNpj4g4uhc5zohmb2DF7Xua2OA/gyzEbR90c+68N/IbfAwfxNLO2HvRp4vdPZwIDAQAB";
  /**
   * The reference is copied once, when the class initializes, so later assignments to rsaPublicKey
   * do not change the key that verify receives.
   */
  public static String rsaVerifyKey = rsaPublicKey;
}
