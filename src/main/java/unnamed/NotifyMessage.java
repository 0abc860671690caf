/*
 * Data holder with the same five fields as AppMsg (row id, package, app id, message id, body),
 * each with a getter and setter and no validation; unlike AppMsg, it has no toString.
 */
package unnamed;

public class NotifyMessage {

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

}
