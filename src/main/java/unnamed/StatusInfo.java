package unnamed;

/**
 * Code and message of a push server answer (command 2002).
 */
public class StatusInfo {
	private int code;
	private String message;
	
	public void setCode(int code)
	{
		this.code = code;
	}
	
	public int getCode()
	{
		return code;
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}
}
