package unnamed;

/**
 * Code and message can be set but not read back through this class.
 */
public class StatusInfo {
	private int code;
	private String message;
	
	public void setCode(int code)
	{
		this.code = code;
	}
	
	public void setMessage(String message)
	{
		this.message = message;
	}
}
