/*
 * Reads and extends the list of purchased product ids kept in the MIGS profile under "purchases".
 * queryPurchases joins the list with commas, and record appends one id and writes the whole list
 * back through modifyProfile.
 */
package unnamed;

import org.json.JSONArray;

/**
 * The products the player bought: PayManager records each paid product in the "purchases" list
 * of the MIGS profile, which the profile server keeps across installations.
 */
public class PurchaseRestorer {

    /**
     * Comma-separated product ids; empty when there are none.
     */
    public String queryPurchases() {
        StringBuilder ids = new StringBuilder();
        JSONArray purchases = MigsManager.getInstance().getProfile().optJSONArray("purchases");
        // The null test sits in the loop condition, so a profile without the list gives an empty
        // string instead of an exception.
        for (int i = 0; purchases != null && i < purchases.length(); i++) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(purchases.optString(i));
        }
        return ids.toString();
    }

    public void record(String productId) {
        JSONArray purchases = MigsManager.getInstance().getProfile().optJSONArray("purchases");
        if (purchases == null) {
            purchases = new JSONArray();
        }
        // put appends in place and returns the same array, so the JSON sent holds the old ids plus
        // the new one; a repeated id is appended again, e.g. ["a"] and then record("a") gives
        // ["a","a"].
        MigsManager.getInstance().modifyProfile("{\"purchases\":" + purchases.put(productId) + "}");
    }
}
