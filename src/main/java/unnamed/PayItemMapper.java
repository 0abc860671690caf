/*
 * Translates the game's item ids into the ids passed to cn.egame.terminal.paysdk.a.a, filling the
 * lookup table on the first pay call.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayItemMapper
{
  /**
   * Maps game item id strings to SDK item id strings; only initItemMap adds entries.
   */
  private static Map itemIdMap = new HashMap();

  private static void initItemMap()
  {
    itemIdMap.put("102938", "109806");
    itemIdMap.put("102939", "109807");
    itemIdMap.put("102940", "109808");
    itemIdMap.put("102941", "109809");
    itemIdMap.put("102942", "109810");
    itemIdMap.put("102943", "109811");
    itemIdMap.put("102944", "109812");
    itemIdMap.put("102945", "109813");
    itemIdMap.put("102946", "109814");
    itemIdMap.put("102947", "109815");
    itemIdMap.put("102948", "109816");

    itemIdMap.put("135289", "135496");
    itemIdMap.put("135290", "135497");
    itemIdMap.put("135291", "135498");

    itemIdMap.put("5010484", "5010563");
    itemIdMap.put("5010485", "5010564");
    itemIdMap.put("5010486", "5010565");
    itemIdMap.put("5010487", "5010566");
  }

  public static void pay(Activity context, String itemID, int num, cn.egame.terminal.paysdk.b callBack) {
    // A size of zero means the table is not filled yet, so entries are added on first use.
    if (itemIdMap.size() == 0) {
      initItemMap();
    }
    // An unknown itemID makes get return null, which the log prints as "null" and which is then
    // passed to a.a as the id.
    Log.i("item_map.get(itemID) ===== ", (String)itemIdMap.get(itemID) + "item_map.get(itemID)");
    cn.egame.terminal.paysdk.a.a(context, (String)itemIdMap.get(itemID), callBack);
  }
}
