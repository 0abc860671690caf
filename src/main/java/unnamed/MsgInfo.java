/*
 * Holds id, package, app id, message id and body of one message; pkg has a setter but no getter,
 * so it cannot be read back through this class.
 */
package unnamed;

public class MsgInfo {

	private int id;
	private String pkg;
	private String appId;
	private String msgId;
	private String appMsg;
	
	public int getId() 
	{
		return id;
	}
	
	public String getAppId() 
	{
		return appId;
	}	

	public void setId(int id) 
	{
		this.id = id;
	}

	public void setPkg(String pkg) 
	{
		this.pkg = pkg;
	}

	public String getMsgId() 
	{
		return msgId;
	}

	public void setAppId(String appId) 
	{
		this.appId = appId;
	}
	
	public String getAppMsg() 
	{
		return appMsg;
	}

	public void setMsgId(String msgId) 
	{
		this.msgId = msgId;
	}
		
	public void setAppMsg(String appMsg) 
	{
		this.appMsg = appMsg;
	}

}
