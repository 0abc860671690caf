/*
 * Redeems a gift code by asking a remote server, and keeps each code's state in the "RedeemCode"
 * preference file (1 unused, 2 locked, 3 used; 1 when absent). redeemCode checks that state, marks
 * the code locked and builds a signed verify URL. Then, on a new thread, it fetches the reply,
 * checks the reply's sign field against a locally computed sign, and reports through the given
 * RedeemCallback. buildVerifyUrl stamps each URL with the current time and stores that time in
 * lastTimestamp. redeemCode copies lastTimestamp at once, because the reply's sign covers that
 * same timestamp.
 */
package unnamed;

import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 兑换礼包码管理类
 *
 */
public class RedeemManager {

    /**
     * Overwritten on every redeemCode call; each worker thread uses its own copy of the callback
     * passed to its call.
     */
    static RedeemCallback callback = null;
    /**
     * Time of the most recently built URL; every buildVerifyUrl call overwrites it.
     */
    static String lastTimestamp = null;

    /**
     * 获取兑换码的状态
     * @param code 兑换码
     * @return 1)未兑换 2)处理中 3)已兑换
     */
    private static int getCodeStatus(String code) {

        // A missing entry, or no preference file, counts as 1 (unused).
        int result = 1;
        SharedPreferences pref = SdkEnvironment.getContext().getSharedPreferences("RedeemCode", 0);
        if (pref != null) {
            result = pref.getInt(code, 1);
        }

        return result;
    }

    /**
     * 兑换码描述
     *
     * @param  status 状态
     */
    private static String statusName(int status) {

        // Any status other than 1, 2 or 3 maps to an empty name, which is then sent and signed as
        // is.
        String result = "";
        switch (status) {

            case 1:
                result = "unused";
                break;
            case 2:
                result = "locked";
                break;
            case 3:
                result = "used";
                break;
            default:
                break;
        }
        return result;
    }


    /**
     * 发送请求并读取返回的第一行数据
     *
     * @param url 请求URL
     */
    public static String fetchResponse(String url) {

        String result = "";

        try {
            //1 新建http并打开链接
            URL myUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myUrl.openConnection();
            //2 设置超时时间和读取数据的最大时间
            conn.setConnectTimeout(15*1000);
            conn.setReadTimeout(30*1000);
            // getResponseMessage already sends the request and reads the status line, so the later
            // connect call has no effect on the open connection; result holds the status message
            // until the body is read.
            result = conn.getResponseMessage();
            // 3。提交链接
            conn.connect();

            // 4。读取响应
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            // Only the first line of the body is kept, and readLine gives null for an empty body.
            // If getInputStream throws, for example on an HTTP error status, result keeps the
            // status message; failures earlier leave it empty.
            result = reader.readLine();
            reader.close();
            conn.disconnect();
        } catch (Exception ex) {

            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 兑换礼包码
     * @param code 兑换码
     * @param newCallback 回调函数
     */
    public static void redeemCode(String code, RedeemCallback newCallback) {

        callback = newCallback;

        // 1 判断参数
        if(code==null || code.length() == 0) {
            // newCallback must be non-null, since this and later branches call it without a check.
            // An empty code is rejected with status 2 before anything is stored or sent.
            callback.onRedeemMessage(2, "The code is invalid");
            SdkLogger.debug("HSRedeem", "Redeem code is invalid!");
            return;
        }

        // 2 判断兑换码状态
        int currentStatus = getCodeStatus(code);
        int newStatus = 1;
        int state = currentStatus;
        switch (state) {
            //如果为新状态，或处理中状态，则开始兑换
            case 1:
            case 2:
                // A code that is new, or still locked from an earlier attempt, is sent with its
                // current state, so the server sees "unused" or "locked"; any other stored value
                // falls through with 1.
                newStatus = state;
                break;
            //如果已经被使用，则发送兑换失败回调，并结束
            case 3:
                callback.onRedeemMessage(1, "The code has been used");
                SdkLogger.debug("HSRedeem", "Redeem code has been used!");
                return;
            default:
                break;
        }

        //3 兑换码变更为处理中状态
        saveCodeStatus(code, 2);
        final String url = buildVerifyUrl(code, newStatus);
        // Copied right after buildVerifyUrl set it: the thread checks the reply's sign against the
        // timestamp sent in this request, and a later URL build would overwrite the shared field.
        final String timestamp = lastTimestamp;
        //4 异步提交
        new Thread() {
            public void run() {
                RedeemCallback callback = newCallback;
                try {
                    //5 获取返回后的信息
                    String replyContent = fetchResponse(url);
                    SdkLogger.debug("HSRedeem", "request url is " + url);
                    SdkLogger.debug("HSRedeem", "response value is " + replyContent);
                    //5.1 获取返回后的结果状态
                    String replyState = parseJsonField(replyContent, "status");
                    //5.2 获取返回后的内容
                    String replyInfo = parseJsonField(replyContent, "info");

                    //6 如果结果状态为ok，则表明兑换码合法，此时应该判断返回内容是否成功
                    if(replyState.equals("ok")) {
                        //6.1 在返回的内容为ok的情况下，检查校验码是否一致
                        String remoteSign = parseJsonField(replyContent, "sign");
                        //7 本地计算签名值
                        long localSignValue = computeSign(String.format("%s,%s", replyInfo,timestamp));
                        String localSign = String.format("%d",localSignValue);
                        SdkLogger.debug("HSRedeem", "current time stamp is " + timestamp);
                        SdkLogger.debug("HSRedeem", "local sign is :"+localSign);
                        SdkLogger.debug("HSRedeem", "remote sign is :"+remoteSign);
                        //8 签名校验通过
                        if(localSign.equals(remoteSign)) {
                            int receiveNum = 0;
                            //9 尝试将结果内容（数量）转换为整型
                            try{
                                // info must be a plain decimal int. Anything else, including "",
                                // gives status 4 and leaves the code locked.
                                receiveNum = Integer.parseInt(replyInfo);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                //10 结果内容不是整型，则发送异常消息
                                callback.onRedeemMessage(4, "Data format error");
                                SdkLogger.debug("HSRedeem", "Data format error!");
                                return;
                            }

                            //11 校验通过，数据成功，则调用兑换成功回调函数
                            callback.onRedeemSuccess(receiveNum);
                            //12 兑换码变更为已兑换状态
                            saveCodeStatus(code, 3);
                            // Builds a fresh URL with a new timestamp and the status name "used".
                            String usedURL = buildVerifyUrl(code, 3);
                            SdkLogger.debug("HSRedeem","usedURL is "+usedURL);
                            //13 尝试将本地结果通知服务器，以做记录
                            fetchResponse(usedURL);
                        } else {
                            callback.onRedeemMessage(3, "sign error");
                            SdkLogger.debug("HSRedeem", "Redeem sign check failed!");
                        }
                    } else if (replyState.equals("code used")){
                        // The server's "code used" reply is stored locally, so later calls for
                        // this code fail at once without a request.
                        saveCodeStatus(code,3);
                        callback.onRedeemMessage(1, replyInfo);
                        SdkLogger.debug("HSRedeem", "Redeem code has been used!");
                    }   else {
                        // Any other reply state, including the empty one from a failed fetch or
                        // parse, is reported as -1 with whatever info was parsed.
                        callback.onRedeemMessage(-1, replyInfo);
                        SdkLogger.debug("HSRedeem", "Redeem unkonwn error occured!");
                    }
                } catch (Exception ex) {
                    // Exceptions here, for example ones thrown from a callback, are only printed,
                    // and no callback follows.
                    ex.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 签名算法
     */
    static long computeSign(String key) {

        long result = 0;

        // Null or empty input signs as 1.
        if(key==null || key.length()==0) {
            return 1;
        }

        int sum1 = 0;
        sum1 = key.length() - 1;

        // Characters are folded in from last to first.
        while(sum1>=0) {
            int sum2 = key.charAt(sum1);

            // Each step keeps the low 28 bits of the running value shifted left by 6, then adds
            // the char and the char shifted left by 14. Any set bits 21 to 27 are XORed back into
            // the low 7 bits. Example: "A" (65) gives 65 + 1064960 = 1065025, below bit 21, so no
            // fold. For "AB", 'B' gives 1081410, then 'A' gives 69210240 + 1065025 = 70275265,
            // whose bits 26 and 21 fold in 33, giving 70275296.
            result = ((result << 6) & 0xFFFFFFF) + sum2+ (sum2 << 14);
            long sum3 = (result & 0xFE00000);
            if(sum3!=0) {
                result = result ^ (sum3 >> 21);
            }

            sum1 --;
        }

        return result;
    }

    /**
     * 获取当前时间并记录为最近的时间戳
     */
    private static String currentTimestamp() {
        // Milliseconds since the epoch as a decimal string. The value also becomes lastTimestamp,
        // which the reply check in redeemCode depends on.
        lastTimestamp = String.format("%d", System.currentTimeMillis());
        return lastTimestamp;
    }

    /**
     * 生成兑换请求的URL
     *
     * @param  code 兑换码
     * @param  status 状态
     * @return url
     */
    private static String buildVerifyUrl(String code, int status) {

        String baseUrl = "http://codes.example/?exchangecode/codeVerifi/";
        String name = statusName(status);
        String timestamp = currentTimestamp();
        String appid = SdkEnvironment.getAppId();
        String canal = SdkEnvironment.getCanal();
        String uid = SdkEnvironment.getDeviceId();
        // The sign covers code, timestamp, canal, appid, uid and status name joined by commas in
        // that order, and the query string repeats the same values in the same order.
        long signValue = computeSign(String.format("%s,%s,%s,%s,%s,%s", code, timestamp, canal, appid, uid, name));
        String sign = String.format("%d", signValue);
        String urlString = String.format("code=%s&timestamp=%s&canal=%s&appid=%s&uid=%s&status=%s&sign=%s", code, timestamp, canal, appid, uid, name, sign);

        String url = baseUrl + urlString;
        return url;
    }

    /**
     * 解析json中的值
     */
    private static String parseJsonField(String jsonString, String field) {

        String result = "";
        try{
            JSONObject object = new JSONObject(jsonString);
            result = object.getString(field);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }


    /**
     * 保存兑换码状态
     */
    static void saveCodeStatus(String code, int status) {
        SharedPreferences pref = SdkEnvironment.getContext().getSharedPreferences("RedeemCode", 0);
        if (pref != null) {
            SharedPreferences.Editor editor = pref.edit();
            // The code string itself is the key, so each distinct code has its own entry. commit
            // writes synchronously, and this method runs on both the caller's thread and the
            // worker thread.
            editor.putInt(code, status);
            editor.commit();
        }
    }
}
