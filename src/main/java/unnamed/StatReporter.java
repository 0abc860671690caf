/*
 * Turns game events into single report strings and sends them to a fixed statistics endpoint. Each
 * report method gathers device and game values from SdkEnvironment and passes most of them through
 * SdkEnvironment.encode. It then joins them, after the base URL and an action name, as
 * colon-separated key=value pairs. sendAsync posts the string on a new thread and hands it to
 * CacheManager if posting fails. reportStartup is the only call here that sends the cache back, so
 * stored records are retried on the next reportStartup.
 */
package unnamed;

import android.os.Build;

public class StatReporter {

    /**
     * 启动上报
     */
   public static void reportStartup() {
        // uploadCachedData reads and clears the stored records before returning, and posts them
        // later on its own thread. So if the activation post below fails, its record lands in the
        // fresh cache rather than being wiped by this call. Without a network the cache is left
        // for a later startup.
        CacheManager.uploadCachedData("http://stats.example/sdk");
        reportActivation();
    }


    /**
     * 异步发送数据
     *
     * @param reportData 数据
     */
    private static void sendAsync(final String reportData) {

        new Thread(){
            public void run() {
                // Every report goes to the same URL, and the boolean result is the only failure
                // signal used here.
                boolean result = SdkEnvironment.postData("http://stats.example/sdk", reportData);
                if(!result) {
                    // A failed report is stored as the exact string that was posted, so a later
                    // upload sends it unchanged, joined with others by "&&".
                    CacheManager.saveToCache(reportData);
                }
            }
        }.start();
    }


    /**
     * 注册统计
     * @param account 帐号名称
     * @param accountId 帐号id
     */
    public static void reportRegister(String account,String accountId) {

        String baseUrl = SdkEnvironment.getBaseUrl();
        String data1 = "UserRegister";  //本条数据ID
        String data2 = SdkEnvironment.getChannel(); //渠道号
        String data3 = SdkEnvironment.getVersion(); //游戏版本号
        String data4 = SdkEnvironment.getIpAddress(); //ip地址
        String data5 = SdkEnvironment.getPlatform(); //游戏所在平台
        String data6 = SdkEnvironment.getDeviceId(); //设备ID
        // Manufacturer and model joined with "-", then encoded like the other values.
        String data7 = Build.MANUFACTURER+"-"+Build.MODEL;//设备型号
        String data8 = SdkEnvironment.getMacAddress(); //设备mac地址
        String data9 = account; //帐号名称
        String data10 = accountId; //帐号id

        String actionId = data1;
        String channel = SdkEnvironment.encode(data2);
        String version = SdkEnvironment.encode(data3);
        String ip = SdkEnvironment.encode(data4);
        // The platform is the one value sent without encode, here and in the activation and login
        // reports.
        String sysName = data5;
        String deviceId = SdkEnvironment.encode(data6);
        String deviceModel = SdkEnvironment.encode(data7);
        String mac = SdkEnvironment.encode(data8);
        String account_name = SdkEnvironment.encode(data9);
        String account_id = SdkEnvironment.encode(data10);

        // The record starts with the base URL and the action id with no separator between them,
        // then each field as ":key=value", for example baseUrl +
        // "UserRegister:channel=...:version=...". The field order is fixed and matches the login
        // report.
        String urlStr =  baseUrl
                +actionId
                +":channel="+channel
                +":version="+version
                +":ip="+ip
                +":platform="+sysName
                +":equdid="+deviceId
                +":eqtype="+deviceModel
                +":mac="+mac
                +":account="+account_name
                +":accountid="+account_id;
        
         SdkLogger.debug("HSDataStat","The msg of register is : " + urlStr);
        
        // Returns before the post is made; the caller never learns whether the record was sent or
        // cached.
        sendAsync(urlStr);
    }

    /**
     * 充值统计
     *
     * @param account 帐号
     * @param orderId 订单单号
     * @param itemId 道具ID
     * @param itemCount 道具数量
     * @param buyChannel 购买方式
     * @param cashLeft 当前余额
     * @param delta 变化值
     */
    public static void reportShopTrade(String account,String orderId,String itemId,int itemCount,int buyChannel,int cashLeft,int delta) {

        String baseUrl = SdkEnvironment.getBaseUrl();
        String data1 = "ShopTrade";  //本条数据ID
        String data2 = SdkEnvironment.getChannel(); //渠道号
        String data3 = SdkEnvironment.getVersion(); //游戏版本号
        String data4 = account; //帐号名称
        String data5 = orderId;
        String data6 = itemId;
        // Counts are turned into decimal text before encoding, so itemCount 3 becomes "3".
        String data7 = "" + itemCount;
        String data8 = "" + buyChannel;
        // A balance or delta of zero or less is sent as "0000" instead of its value: delta -5 and
        // delta 0 both become "0000", while 5 stays "5".
        String data9 = cashLeft > 0 ? ""+cashLeft : "0000";
        String data10 = delta > 0 ? ""+delta : "0000";

        String actionId = data1;
        String channel = SdkEnvironment.encode(data2);
        String version = SdkEnvironment.encode(data3);
        String account_name = SdkEnvironment.encode(data4);
        String order_id = SdkEnvironment.encode(data5);
        String item_id = SdkEnvironment.encode(data6);
        String item_count = SdkEnvironment.encode(data7);
        String buy_channel = SdkEnvironment.encode(data8);
        String cash_left = SdkEnvironment.encode(data9);
        String delta_value = SdkEnvironment.encode(data10);

        // Unlike the register and login reports, this record carries no device, IP or platform
        // fields.
        String urlStr =  baseUrl
                +actionId
                +":channel="+channel
                +":version="+version
                +":account="+account_name
                +":order_id="+order_id
                +":item_id="+item_id
                +":item_count="+item_count
                +":buytype="+buy_channel
                +":cash_left="+cash_left
                +":delta="+delta_value;
        
        SdkLogger.debug("HSDataStat","The msg of shor trade is : " + urlStr);
        
        sendAsync(urlStr);
    }

    /**
     * 自定义事件
     *
     * @param accountName 帐号名称
     * @param roleId 角色ID
     * @param level 等级
     * @param eventId 事件 id
     * @param desc 具体描述
     */
    public static void reportCustomEvent(String accountName, String roleId, String level, String eventId, String desc) {
        String baseUrl = SdkEnvironment.getBaseUrl();
        String data1 = "CustomEvent";  //本条数据ID
        String data2 = SdkEnvironment.getChannel(); //渠道号
        String data3 = SdkEnvironment.getVersion(); //游戏版本号
        String data4 = accountName; //帐号
        String data5 = roleId; //角色ID
        String data6 = level; //角色等级
        String data7 = eventId; //事件类型
        String data8 = desc; //事件描述
        String data9 = SdkEnvironment.getIpAddress(); //ip地址
        String data10 = SdkEnvironment.getDeviceId(); //设备ID
        // Device model, IP, device id and MAC are appended after the event fields.
        String data11 = Build.MANUFACTURER+"-"+Build.MODEL;//设备型号
        String data12 = SdkEnvironment.getMacAddress(); //设备mac地址

        String actionId = data1;
        String channel = SdkEnvironment.encode(data2);
        String version = SdkEnvironment.encode(data3);
        String account_name = SdkEnvironment.encode(data4);
        String role_id = SdkEnvironment.encode(data5);
        String role_level = SdkEnvironment.encode(data6);
        String event_id = SdkEnvironment.encode(data7);
        String event_desc = SdkEnvironment.encode(data8);
        String ip = SdkEnvironment.encode(data9);
        String deviceId = SdkEnvironment.encode(data10);
        String deviceModel = SdkEnvironment.encode(data11);
        String mac = SdkEnvironment.encode(data12);

        String urlStr =  baseUrl
                +actionId
                +":channel="+channel
                +":version="+version
                +":account="+account_name
                +":roleid="+role_id
                +":rolelevel="+role_level
                +":type="+event_id
                +":description="+event_desc
                +":ip="+ip
                +":equdid="+deviceId
                +":eqtype="+deviceModel
                +":mac="+mac;
        
        SdkLogger.debug("HSDataStat","The msg of custom event is : " + urlStr);
        
        sendAsync(urlStr);
    }


    /**
     * 用户激活
     */
    private static void reportActivation() {
        
        String baseUrl = SdkEnvironment.getBaseUrl();
        // InitGame carries the same device fields as the register report, in the same order, but
        // no account fields.
        String data1 = "InitGame";  //本条数据ID
        String data2 = SdkEnvironment.getChannel(); //渠道号
        String data3 = SdkEnvironment.getVersion(); //游戏版本号
        String data4 = SdkEnvironment.getIpAddress(); //ip地址
        String data5 = SdkEnvironment.getPlatform(); //游戏所在平台
        String data6 = SdkEnvironment.getDeviceId(); //设备ID
        String data7 = Build.MANUFACTURER+"-"+Build.MODEL;//设备型号
        String data8 = SdkEnvironment.getMacAddress(); //设备mac地址

        String actionId = data1;
        String channel = SdkEnvironment.encode(data2);
        String version = SdkEnvironment.encode(data3);
        String ip = SdkEnvironment.encode(data4);
        String sysName = data5;
        String deviceId = SdkEnvironment.encode(data6);
        String deviceModel = SdkEnvironment.encode(data7);
        String mac = SdkEnvironment.encode(data8);

        String urlStr =  baseUrl
                +actionId
                +":channel="+channel
                +":version="+version
                +":ip="+ip
                +":platform="+sysName
                +":equdid="+deviceId
                +":eqtype="+deviceModel
                +":mac="+mac;
        
        SdkLogger.debug("HSDataStat","The msg of activative is : " + urlStr);
        
        sendAsync(urlStr);
    }

    /**
     * 用户登录
     * @param account 帐号名称
     * @param accountId 帐号id
     */
    public static void reportLogin(String account,String accountId) {

        String baseUrl = SdkEnvironment.getBaseUrl();
        // Same fields and order as the register report, under the action id UserLogin.
        String data1 = "UserLogin";  //本条数据ID
        String data2 = SdkEnvironment.getChannel(); //渠道号
        String data3 = SdkEnvironment.getVersion(); //游戏版本号
        String data4 = SdkEnvironment.getIpAddress(); //ip地址
        String data5 = SdkEnvironment.getPlatform(); //游戏所在平台
        String data6 = SdkEnvironment.getDeviceId(); //设备ID
        String data7 = Build.MANUFACTURER+"-"+Build.MODEL;//设备型号
        String data8 = SdkEnvironment.getMacAddress(); //设备mac地址
        String data9 = account; //帐号名称
        String data10 = accountId; //帐号id

        String actionId = data1;
        String channel = SdkEnvironment.encode(data2);
        String version = SdkEnvironment.encode(data3);
        String ip = SdkEnvironment.encode(data4);
        String sysName = data5;
        String deviceId = SdkEnvironment.encode(data6);
        String deviceModel = SdkEnvironment.encode(data7);
        String mac = SdkEnvironment.encode(data8);
        String account_name = SdkEnvironment.encode(data9);
        String account_id = SdkEnvironment.encode(data10);

        String urlStr =  baseUrl
                +actionId
                +":channel="+channel
                +":version="+version
                +":ip="+ip
                +":platform="+sysName
                +":equdid="+deviceId
                +":eqtype="+deviceModel
                +":mac="+mac
                +":account="+account_name
                +":accountid="+account_id;
        
        SdkLogger.debug("HSDataStat","The msg of userLogin is : " + urlStr);
        
        sendAsync(urlStr);
    }
}
