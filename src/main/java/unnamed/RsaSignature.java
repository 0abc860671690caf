/*
 * Signs and verifies UTF-8 text with SHA1withRSA; keys and signatures travel as strings through
 * Base64Codec. PayResult.checkSignature calls verify with PayConstants.rsaVerifyKey. Both methods
 * catch every exception, print it, and return null or false.
 */
package unnamed;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class RsaSignature
{
  /**
   * privateKey must decode to a PKCS#8 RSA key. Returns the encoded signature, or null on any
   * failure such as a malformed key.
   */
  public static String sign(String content, String privateKey)
  {
    try
    {
      PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64Codec.decode(privateKey));
      KeyFactory keyf = KeyFactory.getInstance("RSA");
      PrivateKey priKey = keyf.generatePrivate(priPKCS8);

      Signature signature = Signature.getInstance("SHA1WithRSA");

      signature.initSign(priKey);
      // Both sides must use the same charset, because the signature covers bytes, not characters.
      signature.update(content.getBytes("utf-8"));

      byte[] signed = signature.sign();

      return Base64Codec.encode(signed);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * publicKey must decode to an X.509 RSA key. Returns true only when sign matches content, and
   * false both on a mismatch and on any decode or key error, so callers can't tell those cases
   * apart.
   */
  public static boolean verify(String content, String sign, String publicKey)
  {
    try {
      KeyFactory keyFactory = KeyFactory.getInstance("RSA");
      byte[] encodedKey = Base64Codec.decode(publicKey);
      PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));

      Signature signature = Signature.getInstance("SHA1WithRSA");
      signature.initVerify(pubKey);
      signature.update(content.getBytes("utf-8"));
      return signature.verify(Base64Codec.decode(sign));
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }
}
