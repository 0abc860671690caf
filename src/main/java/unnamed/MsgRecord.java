/*
 * Holds the same five fields as a cached message row; only id, msgId and appMsg can be read back,
 * while pkg and appId are write-only through this class.
 */
package unnamed;

public class MsgRecord {

	private int id;
	private String pkg;
	private String appId;
	private String msgId;
	private String appMsg;

	public int getId() {
		return id;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPkg(String pkg) {
		this.pkg = pkg;
	}

	public String getAppMsg() {
		return appMsg;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public void setAppMsg(String appMsg) {
		this.appMsg = appMsg;
	}
}
