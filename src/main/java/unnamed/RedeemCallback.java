package unnamed;

/**
 * 
 * 	兑换礼包回调接口(包含兑换成功、兑换失败)
 *
 */
public interface RedeemCallback {
	/*
	 * 兑换成功回调接口
	 * 
	 * @param amount 兑换的数量
	 */
	void onRedeemSuccess(int amount);

	
	/*
	 * 兑换失败回调接口
	 * 
	 * @param status 兑换失败状态码
	 * <li>1:兑换码已经被兑换</li>
	 * <li>2:兑换码是无效的</li>
	 * <li>3:兑换码检验失败</li>
	 * <li>4:数据格式错误</li>
	 * 
	 * @param info 兑换失败说明
	 * 
	 */
	void onRedeemMessage(int status, String info);
}
