/*
 * Stand-in for the Alipay secure-pay helper: the on-device Alipay service that takes the signed
 * order string and answers "resultStatus={..};memo={..};result={..}" to the handler. It checks
 * the merchant's RSA signature with the public key of the partner (registered through
 * addPartner by the order server stand-in) and signs a paid result with its own key
 * (publicKey()). Nothing is ever charged: it answers 6001 (the user left the cashier) unless a
 * test calls setPaid(true).
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AlipayPayer {
    private static final Map<String, PublicKey> partners = new ConcurrentHashMap<>();
    private static final KeyPair ownKey;
    private static volatile boolean paid;

    static {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            ownKey = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void setPaid(boolean value) {
        paid = value;
    }

    /** The partner's RSA public key (Base64 X.509) its orders are signed for. */
    public static void addPartner(String partner, String publicKey) throws Exception {
        partners.put(partner, KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey))));
    }

    /** This service's public key (Base64 X.509), with which apps check its results. */
    public static String publicKey() {
        return Base64.getEncoder().encodeToString(ownKey.getPublic().getEncoded());
    }

    public boolean pay(String orderInfo, Handler handler, int what, Activity activity) {
        String status = "4000", memo = "订单信息错误", result = "";
        Matcher m = Pattern.compile("^(partner=\"([^\"]*)\".*)&sign=\"([^\"]*)\"&sign_type=\"RSA\"$").matcher(orderInfo);
        if (m.matches() && merchantSigned(m.group(2), m.group(1), m.group(3))) {
            if (paid) {
                String content = m.group(1) + "&success=\"true\"";
                status = "9000";
                memo = "支付成功";
                result = content + "&sign_type=\"RSA\"&sign=\"" + sign(content) + "\"";
            } else {
                status = "6001";
                memo = "用户中途取消";
            }
        }
        handler.sendMessage(handler.obtainMessage(what, "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}"));
        return true;
    }

    private static boolean merchantSigned(String partner, String content, String sign) {
        try {
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initVerify(partners.get(partner));
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.getDecoder().decode(URLDecoder.decode(sign, "UTF-8")));
        } catch (Exception e) {
            return false;
        }
    }

    private static String sign(String content) {
        try {
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(ownKey.getPrivate());
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
