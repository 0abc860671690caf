/*
 * Holds one message row of app_msg_cache: row id, package, app id, message id and body, as read
 * and written by AppMsgCacheDao.
 */
package unnamed;

public class AppMsg {
	
	private int id;
	private String pkg;
	private String appId;
	private String msgId;
	private String appMsg;
	
	public int getId()
	{
		return id;
	}
	
	public String getPkg() 
	{
		return pkg;
	}

	public void setId(int id) 
	{
		this.id = id;
	}

	public void setPkg(String pkg) 
	{
		this.pkg = pkg;
	}
	
	public String getAppId() 
	{
		return appId;
	}

	public void setAppId(String appId) 
	{
		this.appId = appId;
	}
	public String getMsgId() 
	{
		return msgId;
	}

	public void setMsgId(String msgId) 
	{
		this.msgId = msgId;
	}
	
	public String getAppMsg() 
	{
		return appMsg;
	}

	public void setAppMsg(String appMsg) 
	{
		this.appMsg = appMsg;
	}
	
	/**
	 * Joins all five fields in a fixed order; null strings appear as "null".
	 */
	@Override
	public String toString() 
	{
		return "id=" + id +
				", pkg=" + pkg +
				", appId=" + appId +
				", msgId=" + msgId +
				", appMsg=" + appMsg;
	}

}
