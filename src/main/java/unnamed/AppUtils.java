/*
 * Static helpers for dialogs, key=value parsing into JSON, and running chmod. PayResult uses
 * parseParams to split a result string first by ';' and then by '&'.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

import java.io.IOException;

import org.json.JSONObject;

public class AppUtils
{
    public static ProgressDialog showProgressDialog(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable)
    {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }

    /**
     * split is a regex, and each piece containing '=' becomes a pair whose value is everything
     * after the first '=', so "sign=a=b" gives key sign and value a=b. Pieces without '=' are
     * skipped, and a later duplicate key overwrites an earlier one. An exception stops parsing,
     * but pairs already put are still returned.
     */
    public static JSONObject parseParams(String msg, String split)
    {
        JSONObject json = new JSONObject();
        try {
            String[] params = msg.split(split);
            for (int i = 0; i < params.length; i++) {
                if (params[i].indexOf('=') < 0) {
                    continue;
                }
                String[] keyValue = params[i].split("=");
                json.put(keyValue[0], params[i].substring(keyValue[0].length() + 1));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    public static void showAlertDialog(Context context, String title, String message, int icon) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(icon);
        builder.setTitle(title);
        builder.setMessage(message);
        // A null listener means the button only dismisses the dialog.
        builder.setPositiveButton("确定", null);
        builder.show();
    }

    public static void setFilePermissions(String mode, String file)
    {
        try {
            // exec splits this single string on whitespace, so a mode or path containing spaces
            // becomes several arguments. The call also returns without waiting for chmod to
            // finish.
            String command = "chmod " + mode + " " + file;
            Runtime runtime = Runtime.getRuntime();
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void noOp(String f, String s)
    {
    }
}
