/*
 * Holds the game's identifying settings, which the reporting code checks and logs. The
 * five-argument constructor fills them; the other one only records a platform id and leaves every
 * public field null.
 */
package unnamed;

import android.content.Context;

public class GameConfig
{
    public Context context;  //游戏所在的Activity
    public String appId;  //应用的appid
    public String pathId;  //应用的pathid
    public String server;  //游戏服务器id
    public String gameName;  //游戏名称
    public String platform;  //游戏所在平台
    
    private int platformId;

    /** The game host's config; only its platform (store) id is read. */
    public GameConfig(int platformId, String publisherUrl, String supportUrl, String extra) {
        this.platformId = platformId;
    }

    public int getPlatformId() {
        return platformId;
    }

    public GameConfig(Context context, String gameName, String appid,String pathId,String serverId) {
        this.context = null;
        this.appId = "";
        this.pathId = "";
        // server stays "0000" unless a non-empty serverId is given. The other defaults are
        // overwritten right below, even by null arguments, and platform always comes from
        // SdkEnvironment rather than from an argument.
        this.server = "0000";
        this.gameName = "";
        this.platform = SdkEnvironment.getPlatform();
        this.context = context;
        this.appId = appid;
        this.pathId = pathId;
        this.gameName = gameName;
        if(serverId != null && serverId.length() > 0)
        {
            this.server = serverId;
        }
    }
    
    @Override
    public String toString()
    {
        return "GameName:" + this.gameName + ", appid : " + this.appId + " , pathID : "
        + this.pathId+ " , server : "+this.server+" , sys : "+this.platform;
    }
}
