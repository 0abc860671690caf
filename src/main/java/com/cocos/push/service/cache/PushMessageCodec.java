/*
 * Converts between push protocol messages and JSON, keyed by integer command codes 1001 to 1006
 * and 2002. The build methods gather app and device details from PushUtils and NetworkMonitor into
 * request objects; serializeRequest writes those as JSON strings with the wire key names,
 * parseResponse turns server JSON into the record type for the command, and serializeResponse
 * writes the reply for command 1006. Record field names often differ from the wire keys they
 * carry, so the mappings below are where a key's destination is fixed. Errors are printed and
 * swallowed rather than thrown.
 */
package com.cocos.push.service.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AliasRequest;
import unnamed.MsgRecord;
import unnamed.PushConfig;
import unnamed.MsgInfo;
import unnamed.DeviceReport;
import unnamed.StatusInfo;
import unnamed.RetryRecord;
import unnamed.AppCredentials;
import unnamed.StatRecord;
import unnamed.NotifyMessage;
import unnamed.SwitchConfig;
import unnamed.AppSettings;
import unnamed.ReportData;
import unnamed.AccountInfo;

public class PushMessageCodec {
    /**
     * Fills the four fields that command 1003 in serializeRequest writes as appid, pkg, gamever
     * and channel: app id, package name, version name and channel. The channel field read there
     * for "action" is not set here.
     */
    public static PushConfig buildAppInfo(Context context) {
        PushConfig appRegister = new PushConfig();
        appRegister.setAppId(PushUtils.getAppId(context));
        appRegister.setAppKey(PushUtils.getPackageName(context));
        appRegister.setSecret(PushUtils.getVersionName(context));
        appRegister.setUrl(PushUtils.getChannel(context));
        return appRegister;
    }

    /**
     * The wire version string travels in the sdkVersion field; command 2002 in serializeRequest
     * writes getSdkVersion() under "ver".
     */
    public static DeviceReport buildDeviceInfo(Context context) {
        DeviceReport report = new DeviceReport();
        report.setAndroidId(PushUtils.getAndroidId(context));
        report.setUniqueId(PushUtils.getUniqueId(context));
        report.setSdkVersion("1.0.4");
        report.setOsVersion(PushUtils.getOsVersion(context));
        report.setDeviceModel(PushUtils.getDeviceModel(context));
        report.setScreenResolution(PushUtils.getScreenResolution(context));
        report.setCountry(PushUtils.getCountry(context));
        report.setLanguage(PushUtils.getLanguage(context));
        report.setMacAddress(PushUtils.getMacAddress(context));
        report.setImei(PushUtils.getImei(context));
        report.setImsi(PushUtils.getImsi(context));
        report.setBrand(PushUtils.getBrand(context));
        report.setSimOperator(PushUtils.getSimOperator(context));
        // The network type comes from the NetworkMonitor singleton, not from the passed context.
        report.setNetworkType(NetworkMonitor.getInstance().getNetworkType());
        return report;
    }

    /**
     * Fields are filled with the Android id, unique id and version, which command 1001 in
     * serializeRequest sends as "ckid", "dvid" and "ver".
     */
    public static AppCredentials buildRegisterInfo(Context context) {
        AppCredentials registerInfo = new AppCredentials();
        registerInfo.setAppId(PushUtils.getAndroidId(context));
        registerInfo.setAppKey(PushUtils.getUniqueId(context));
        registerInfo.setToken("1.0.4");
        return registerInfo;
    }

    /**
     * Returns a blank NotifyMessage; the values command 1006 in serializeRequest writes come from
     * whatever the caller sets on it.
     */
    public static NotifyMessage buildMsgRequest(Context context) {
        return new NotifyMessage();
    }

    /**
     * Builds one entry for a device report's app list; command 2002 in serializeRequest writes its
     * app id, version, channel and package, but not the extra field set here to "17005".
     */
    public static AccountInfo buildAppItem(Context context) {
        AccountInfo appItem = new AccountInfo();
        appItem.setAppId(PushUtils.getAppId(context));
        appItem.setPackageName(PushUtils.getPackageName(context));
        appItem.setVersionName(PushUtils.getVersionName(context));
        appItem.setChannel(PushUtils.getChannel(context));
        appItem.setExtra(String.valueOf(17005));
        return appItem;
    }

    /**
     * Parses a server reply into the record type for the command. Malformed JSON, an unknown
     * command, or a wrongly typed field in any case other than the guarded reads of 1001 makes it
     * return null. Absent keys fall back to -1 for ret_code and to "" or 0 elsewhere, so a missing
     * field looks the same as an empty one.
     */
    public static Object parseResponse(int command, String response) {
        JSONObject root = null;
        try {
            root = new JSONObject(response);
            switch (command) {
                case 1001: {
                    StatRecord initResult = new StatRecord();
                    try {
                        initResult.setId(root.has("ret_code") ? root.getInt("ret_code") : -1);
                        initResult.setName(root.has("ret_msg") ? root.getString("ret_msg") : "");
                        // Strategy values land in count (interval), sent (timeout) and retries
                        // (retrys); without a strategy object those setters are not called.
                        if (root.has("strategy")) {
                            JSONObject strategy = root.getJSONObject("strategy");
                            initResult.setCount(strategy.has("interval") ? strategy.getInt("interval") : 0);
                            initResult.setSent(strategy.has("timeout") ? strategy.getInt("timeout") : 0);
                            initResult.setRetries(strategy.has("retrys") ? strategy.getInt("retrys") : 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // a partly filled record is still handed back
                    return initResult;
                }
                // Same mapping as 1001 but with no inner try, so a wrongly typed field here makes
                // the whole call return null rather than a partial record.
                case 1002: {
                    RetryRecord heartbeat = new RetryRecord();
                    heartbeat.setId(root.has("ret_code") ? root.getInt("ret_code") : -1);
                    heartbeat.setName(root.has("ret_msg") ? root.getString("ret_msg") : "");
                    if (root.has("strategy")) {
                        JSONObject strategy = root.getJSONObject("strategy");
                        heartbeat.setCount(strategy.has("interval") ? strategy.getInt("interval") : 0);
                        heartbeat.setSent(strategy.has("timeout") ? strategy.getInt("timeout") : 0);
                        heartbeat.setRetries(strategy.has("retrys") ? strategy.getInt("retrys") : 0);
                    }
                    return heartbeat;
                }
                // Keys map onto differently named fields: ret_msg to pkg, appid to appId, pkg to
                // msgId and action to appMsg.
                case 1003: {
                    MsgInfo actionResult = new MsgInfo();
                    actionResult.setId(root.has("ret_code") ? root.getInt("ret_code") : -1);
                    actionResult.setPkg(root.has("ret_msg") ? root.getString("ret_msg") : "");
                    actionResult.setAppId(root.has("appid") ? root.getString("appid") : "");
                    actionResult.setMsgId(root.has("pkg") ? root.getString("pkg") : "");
                    actionResult.setAppMsg(root.has("action") ? root.getString("action") : "");
                    return actionResult;
                }
                case 1004: {
                    // Here ret_code goes to code, ret_msg to title, appid to name, cmd to url and
                    // pkg to summary.
                    ReportData tagResult = new ReportData();
                    tagResult.setCode(root.has("ret_code") ? root.getInt("ret_code") : -1);
                    tagResult.setTitle(root.has("ret_msg") ? root.getString("ret_msg") : "");
                    tagResult.setName(root.has("appid") ? root.getString("appid") : "");
                    tagResult.setUrl(root.has("cmd") ? root.getString("cmd") : "");
                    tagResult.setSummary(root.has("pkg") ? root.getString("pkg") : "");
                    // Accepted tags go to items and rejected ones to links. A missing key and an
                    // empty array both give null, never an empty list; for example
                    // "succeed_tags":[] leaves items null.
                    if (root.has("succeed_tags")) {
                        JSONArray array = root.getJSONArray("succeed_tags");
                        if (array == null || array.length() <= 0) {
                            tagResult.setItems(null);
                        } else {
                            List<String> tags = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                String tag = array.getString(i);
                                tags.add(tag);
                            }
                            tagResult.setItems(tags);
                        }
                    } else {
                        tagResult.setItems(null);
                    }
                    if (root.has("failed_tags")) {
                        JSONArray array = root.getJSONArray("failed_tags");
                        if (array == null || array.length() <= 0) {
                            tagResult.setLinks(null);
                        } else {
                            List<String> tags = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                String tag = array.getString(i);
                                tags.add(tag);
                            }
                            tagResult.setLinks(tags);
                        }
                    } else {
                        tagResult.setLinks(null);
                    }
                    return tagResult;
                }
                case 1005: {
                    // ret_msg goes to pkg, alias to msgId and pkg to appMsg.
                    MsgRecord aliasResult = new MsgRecord();
                    aliasResult.setId(root.has("ret_code") ? root.getInt("ret_code") : -1);
                    aliasResult.setPkg(root.has("ret_msg") ? root.getString("ret_msg") : "");
                    aliasResult.setAppId(root.has("appid") ? root.getString("appid") : "");
                    aliasResult.setMsgId(root.has("alias") ? root.getString("alias") : "");
                    aliasResult.setAppMsg(root.has("pkg") ? root.getString("pkg") : "");
                    return aliasResult;
                }
                case 1006: {
                    // An incoming notification: appid fills serverUrl, context fills appKey and
                    // pkg fills region; msgid, title, msg and appmsg fill token, deviceId, channel
                    // and userId.
                    SwitchConfig message = new SwitchConfig();
                    message.setServerUrl(root.has("appid") ? root.getString("appid") : "");
                    message.setAppKey(root.has("context") ? root.getString("context") : "");
                    message.setRegion(root.has("pkg") ? root.getString("pkg") : "");

                    // Everything below, including the default flags, is read only when msg is
                    // present; a reply without msg returns just the three top-level strings.
                    if (root.has("msg")) {
                        JSONObject msg = root.getJSONObject("msg");
                        message.setToken(msg.has("msgid") ? msg.getString("msgid") : "");
                        if (msg.has("content")) {
                            JSONObject content = msg.getJSONObject("content");
                            message.setDeviceId(content.has("title") ? content.getString("title") : "");
                            message.setChannel(content.has("msg") ? content.getString("msg") : "");
                            message.setUserId(content.has("appmsg") ? content.getString("appmsg") : "");
                        }

                        //use default
                        message.setEnableReport(false);
                        message.setEnableLocation(true);

                        if (root.has("options")) {
                            // The options value is read as text and parsed as its own JSON object.
                            String optionJson = root.getString("options");
                            JSONObject options = new JSONObject(optionJson);
                            // A debug option ends parsing: the message returns with enableUpload
                            // true only for flag exactly "silent", and icon, on_click and alert
                            // are not read, so {"debug":{"flag":"silent"},"icon":"a.png"} leaves
                            // secret unset.
                            if (options.has("debug")) {
                                JSONObject debug = options.getJSONObject("debug");
                                if (debug.has("flag")) {
                                    String flag = debug.getString("flag");
                                    message.setEnableUpload("silent".equals(flag));
                                }
                                return message;
                            }
                            // An empty icon string is logged as an error and leaves secret unset.
                            if (options.has("icon")) {
                                String icon = options.getString("icon");
                                if (!TextUtils.isEmpty(icon)) {
                                    message.setSecret(icon);
                                } else {
                                    PushLog.error(message.getToken() + ", notifitation push has icon, but icon is empty.");
                                }
                            }
                            // The url goes into version; enablePush is true only when confirm is
                            // exactly "yes", and is not set when confirm is absent.
                            if (options.has("on_click")) {
                                JSONObject click = options.getJSONObject("on_click");
                                if (click.has("open_url")) {
                                    JSONObject open = click.getJSONObject("open_url");
                                    if (open.has("url")) {
                                        message.setVersion(open.getString("url"));
                                    }
                                    if (open.has("confirm")) {
                                        String confirm = open.getString("confirm");
                                        message.setEnablePush("yes".equals(confirm));
                                    }
                                }
                            }
                            // An alert object switches enableReport on. Sound and vibrate default
                            // to true when absent and are otherwise true only for "yes"; delete is
                            // true unless exactly "no". For example {"sound":"no"} gives
                            // enableStats false, enableCrash true and enableLocation true.
                            if (options.has("alert")) {
                                JSONObject alert = options.getJSONObject("alert");

                                message.setEnableReport(true);

                                if (alert.has("sound")) {
                                    String sound = alert.getString("sound");
                                    message.setEnableStats("yes".equals(sound));
                                } else {
                                    message.setEnableStats(true);
                                }

                                if (alert.has("vibrate")) {
                                    String vibrate = alert.getString("vibrate");
                                    message.setEnableCrash("yes".equals(vibrate));
                                } else {
                                    message.setEnableCrash(true);
                                }

                                if (alert.has("delete")) {
                                    String delete = alert.getString("delete");
                                    message.setEnableLocation(!"no".equals(delete));
                                } else {
                                    message.setEnableLocation(true);
                                }
                            }
                        }
                    }
                    return message;
                }
                // Code and message are set only when both keys are present; with either one
                // missing the StatusInfo comes back unfilled.
                case 2002: {
                    StatusInfo status = new StatusInfo();
                    if (root.has("ret_code") && root.has("ret_msg")) {
                        status.setCode(root.getInt("ret_code"));
                        status.setMessage(root.getString("ret_msg"));
                    }
                    return status;
                }
                default:
                    return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the request object for a command as JSON. The object must be the type its case casts
     * to; a wrong type or a JSON error is printed and the keys written so far are returned. An
     * unlisted command, such as 1002, gives "{}".
     */
    public static String serializeRequest(int command ,Object request) {
        JSONObject root = new JSONObject();
        try {
            switch (command) {
                case 1001:
                    AppCredentials registerInfo = (AppCredentials) request;
                    root.put("ckid", registerInfo.getAppId());
                    root.put("dvid", registerInfo.getAppKey());
                    root.put("ver", registerInfo.getToken());
                    break;
                case 1003:
                    // The action key is read from the channel field, which buildAppInfo does not
                    // fill; the other four keys carry what buildAppInfo set.
                    PushConfig appRegister = (PushConfig) request;
                    root.put("appid", appRegister.getAppId());
                    root.put("pkg", appRegister.getAppKey());
                    root.put("gamever", appRegister.getSecret());
                    root.put("channel", appRegister.getUrl());
                    root.put("action", appRegister.getChannel());
                    break;
                case 1004:
                    // appid, cmd and pkg come from the name, url and token fields.
                    AppSettings tagRequest = (AppSettings) request;
                    root.put("appid", tagRequest.getName());
                    root.put("cmd", tagRequest.getUrl());
                    root.put("pkg", tagRequest.getToken());
                    List<String> tags = tagRequest.getTags();
                    // A null or empty list is put as null, which org.json treats as removing the
                    // key, so the request then carries no tags entry.
                    if (tags != null && tags.size() > 0) {
                        JSONArray array = new JSONArray();
                        for (String tag : tags) {
                            array.put(tag);
                        }
                        root.put("tags", array);
                    } else {
                        root.put("tags", null);
                    }
                    break;
                case 1005:
                    AliasRequest aliasRequest = (AliasRequest) request;
                    root.put("appid", aliasRequest.getAppId());
                    root.put("pkg", aliasRequest.getPkg());
                    String alias = aliasRequest.getAlias();
                    // A null alias is sent as an empty string, so the alias key is always present.
                    root.put("alias", alias == null ? "" : alias);
                    break;
                case 1006:
                    // Acknowledgement: ret_code comes from id, ret_msg from pkg, context from
                    // msgId, and the message id, nested as msg.msgid, from appMsg.
                    NotifyMessage ack = (NotifyMessage) request;
                    root.put("ret_code",ack.getId());
                    root.put("ret_msg", ack.getPkg());
                    root.put("appid", ack.getAppId());
                    root.put("context", ack.getMsgId());
                    JSONObject ackMsg = new JSONObject();
                    ackMsg.put("msgid", ack.getAppMsg());
                    root.put("msg", ackMsg);
                    break;
                case 2002:
                    DeviceReport report = (DeviceReport) request;
                    // Keys here follow the wire format, e.g. "mac" carries the MAC address and "net"
                    // the network type; renaming either side changes what the receiver reads.
                    root.put("ckid", report.getAndroidId());
                    root.put("dvid", report.getUniqueId());
                    root.put("ver", report.getSdkVersion());
                    root.put("osv", report.getOsVersion());
                    // The dt value comes from getOs, which buildDeviceInfo does not set.
                    root.put("dt", report.getOs());
                    root.put("dtn", report.getDeviceModel());
                    root.put("sr", report.getScreenResolution());
                    root.put("cc", report.getCountry());
                    root.put("lang", report.getLanguage());
                    root.put("mac", report.getMacAddress());
                    root.put("imei", report.getImei());
                    root.put("imsi", report.getImsi());
                    root.put("brand", report.getBrand());
                    root.put("sim", report.getSimOperator());
                    root.put("net", report.getNetworkType());
                    // The app list is whatever list was set on the report. Each item writes only
                    // appid, gamever, channel and pkg; a null or empty list drops applist the same
                    // way as tags.
                    List<AccountInfo> events = report.getAppList();
                    if (events != null && events.size() > 0) {
                        JSONArray eventArray = new JSONArray();
                        for (int i = 0; i < events.size(); i++) {
                            AccountInfo appItem = events.get(i);
                            JSONObject item = new JSONObject();
                            item.put("appid", appItem.getAppId());
                            item.put("gamever", appItem.getVersionName());
                            item.put("channel", appItem.getChannel());
                            item.put("pkg", appItem.getPackageName());
                            eventArray.put(item);
                        }
                        root.put("applist", eventArray);
                    } else {
                        root.put("applist", null);
                    }
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return root.toString();
    }

    /**
     * Builds the JSON reply for a received notification; only command 1006 is handled, and any
     * other command gives "{}". The result is logged at debug level before it is returned.
     */
    public static String serializeResponse(int command ,Object response) {
        JSONObject root = new JSONObject();
        try {
            switch (command) {
                case 1006:
                SwitchConfig message = (SwitchConfig) response;
                root.put("appid", message.getServerUrl());
                root.put("pkg", message.getRegion());
                // context, title and msg go out empty; only appid, pkg, the message id and appmsg
                // are echoed from the parsed SwitchConfig, under the same keys parseResponse read
                // them from.
                root.put("context", "");
                JSONObject msg = new JSONObject();
                msg.put("msgid", message.getToken());
                JSONObject content = new JSONObject();
                content.put("title", "");
                content.put("msg", "");
                content.put("appmsg", message.getUserId());
                msg.put("content", content);
                root.put("msg", msg);
                break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("ccc", "CCPackageMethod.generateResponse " + root.toString());
        return root.toString();
    }

}
