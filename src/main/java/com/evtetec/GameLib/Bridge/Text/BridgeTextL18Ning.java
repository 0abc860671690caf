package com.evtetec.GameLib.Bridge.Text;

import com.evtetec.GameLib.Bridge.I_BridgeDisposal;

import java.text.NumberFormat;
import java.util.Locale;

import unnamed.TagLogger;
import unnamed.LoggerFactory;

public class BridgeTextL18Ning  implements I_BridgeDisposal
{
    private final TagLogger log = LoggerFactory.getLogger(getClass().getSimpleName().length() > 22 ? getClass().getSimpleName().substring(0, 22) : getClass().getSimpleName());

    public BridgeTextL18Ning(){
        jniBridgeInit();
    }

    @Override
    public void Bridge_Dispose() {
        jniBridgeDone();
    }

    private final native void jniBridgeInit();
    private final native void jniBridgeDone();

    //calls from Java code to C++
    private native String jniGetLocalizedText(String key);
    public String GetLocalizedText(String key) {
        return jniGetLocalizedText(key);
    }


    //calls from C++ code to Java
	private String jniFormatCurrencyForLocale(float cashValue, String locId) {
        // Called from C++. An id such as "en_US" (or "en-US") gives language and country, so the
        // country's currency is used; the float is widened to double before formatting.
        String[] parts = locId.split("[_-]");
        NumberFormat format = NumberFormat.getCurrencyInstance(new Locale(parts[0], parts.length > 1 ? parts[1] : ""));
        String ret = format.format( cashValue);

        // replace a leading fullwidth yen sign with the latin yen sign
        char first = ret.charAt(0);

        // 0xFFE5 is the fullwidth yen sign and 0xA5 the latin one. Only the first character is
        // checked, so a sign later in the string is left as it is.
        if (first == 0xFFE5)
        {
            char[] array = ret.toCharArray();
            array[0] = 0xA5;
            ret = new String(array);
        }

		return ret;
	}
	
	
}//end of class
