/*
 * Request helpers: an MD5 hex digest of a string, and conversion of a map into a JSONObject with
 * URL-encoded keys and string values.
 */
package unnamed;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONObject;

public class RequestUtils {

	public static String md5(String signature) {
		String result = "";
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			Logger.debug("md5 exception " + e.getMessage());
			return result;
		}
		// Each char is cast to a byte, so only its low 8 bits are hashed.
		char[] chars = signature.toCharArray();
		byte[] chbytes = new byte[chars.length];
		for (int i = 0; i < chars.length; i++) {
			chbytes[i] = (byte) chars[i];
		}
		byte[] digestData = digest.digest(chbytes);
		StringBuffer sb = new StringBuffer();
		// Each digest byte becomes two lowercase hex digits. 0x0A is padded to "0a", so 16 bytes
		// always give 32 characters.
		for (int i = 0; i < digestData.length; i++) {
			int v = digestData[i] & 0xFF;
			if (v < 16) {
				sb.append("0");
			}
			sb.append(Integer.toHexString(v));
		}
		result = sb.toString();
		return result;
	}

	/**
	 * Keys are URL-encoded as UTF-8, and so are values that are Strings; other values go in
	 * unchanged. For example, "a b" becomes "a+b". An entry whose encoding or put throws is logged
	 * and skipped.
	 */
	public static synchronized JSONObject mapToJsonObject(Map map) {
		JSONObject params = new JSONObject();
		Set entries = map.entrySet();
		Iterator i = entries.iterator();
		while (i.hasNext()) {
			Entry e = (Entry) i.next();
			String key = (String) e.getKey();
			Object value = e.getValue();
			try {
				if (value instanceof String) {
					params.put(URLEncoder.encode(key, "UTF-8"),
							URLEncoder.encode((String) value, "UTF-8"));
				} else {
					params.put(URLEncoder.encode(key, "UTF-8"), value);
				}
			} catch (Exception e1) {
				Logger.error("mapToJsonObj error, " + e1.getMessage());
			}
		}
		return params;
	}
}
