/*
 * Pulls once through the reply XML and keeps the text of the respCode element; a later respCode
 * overwrites an earlier one, and all other elements are ignored.
 */
package unnamed;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** Reads the UPOMP plugin's reply XML; its response code is "" when the reply has none. */
public class XmlParser {
    private String resultCode = "";

    public static XmlParser parse(InputStream in) throws IOException, XmlPullParserException {
        XmlParser result = new XmlParser();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        // Input is read as UTF-8 until the document ends; malformed XML throws
        // XmlPullParserException to the caller.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && "respCode".equals(parser.getName())) {
                // nextText moves past the element's end tag, so the loop carries on after it.
                result.resultCode = parser.nextText();
            }
        }
        return result;
    }

    public String getResultCode() {
        return resultCode;
    }
}
