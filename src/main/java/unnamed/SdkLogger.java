/*
 * Serves as the game's entry point. It stores the GameConfig given to initialize, and every
 * reporting or redeem call first checks that config with isReady before passing its arguments on
 * to StatReporter or RedeemManager. Calls made before a usable config is set only log an error and
 * do nothing else. Exceptions from the work they start are caught and printed. Debug output stays
 * off until setDebug(true), while logError always writes.
 */
package unnamed;

import android.util.Log;

public class SdkLogger {

    private static String logTag = "HSInstance";
    private static GameConfig instanceInfo = null;
    /**
     * Off by default, so debug messages from every class here are dropped until setDebug(true) is
     * called.
     */
    private static boolean debugEnabled = false;

    public static GameConfig getInfo() {
        return instanceInfo;
    }

    /**
     * 启动统计上报
     */
    public static void startReporting() {
        try {
            if (isReady()) {
                StatReporter.reportStartup();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 初始化统计SDK
     * @param info 游戏配置信息
     */
    public static void initialize(GameConfig info) {
        SdkLogger.instanceInfo = info;
        // info must be non-null, since toString is called on it outside any try; a config that
        // would fail isReady is still stored.
        debug(logTag, "init with info : " + info.toString());
    }

    /**
     * 兑换礼包码
     * @param code 礼包码
     * @param callback 回调函数
     */
    public static void redeem(String code, RedeemCallback callback) {
        try {
            if (isReady()) {
                // When not ready, the callback is never called, so the caller gets no answer at
                // all.
                RedeemManager.redeemCode(code, callback);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 运行日志
     */
    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, msg);
        }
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
    public static void shopTrade(String account,String orderId,String itemId,int itemCount,int buyChannel,int cashLeft,int delta) {
        try {
            if (isReady()) {
                StatReporter.reportShopTrade(account,orderId,itemId,itemCount,buyChannel,cashLeft,delta);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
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
    public static void customEvent(String accountName, String roleId, String level, String eventId, String desc) {
        try {
            if (isReady()) {
                StatReporter.reportCustomEvent(accountName, roleId, level,eventId, desc);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 开启debug
     */
    public static void setDebug(boolean flag) {
        debugEnabled = flag;
    }

    /**
     * 对象是否初始化完成
     */
    private static boolean isReady() {
        boolean result = false;
        // Requires a context and a non-empty gameName. pathId only fails when it is exactly "", so
        // a null pathId still passes; appId and server are not checked.
        if (instanceInfo != null && instanceInfo.context != null
                && instanceInfo.gameName != null
                && instanceInfo.gameName.length() != 0
                && !"".equals(instanceInfo.pathId)) {
            result = true;
        }

        if (!result) {
            // Every failed check logs this error, once for each public call that was dropped.
            logError(logTag, "HSInstance dosn't have initialized rightly!");
        }

        return result;
    }

    /**
     * 错误日志
     */
    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * 注册统计
     */
    public static void register(String account, String accountId) {
        try {
            if (isReady()) {
                StatReporter.reportRegister(account,accountId);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void userLogin(String account, String accountId){
        try {
            if (isReady()) {
                StatReporter.reportLogin(account,accountId);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
