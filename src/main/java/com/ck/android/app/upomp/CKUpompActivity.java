/*
 * Launches the UnionPay plugin with the XML and action command taken from the starting intent,
 * then reads the plugin's returned XML and reports its result code through a PartialForwardHandler
 * as 90000, 90001 or 90002. The activity finishes once the plugin returns, whatever the outcome.
 */
package com.ck.android.app.upomp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ck.android.app.PartialForwardHandler;
import com.unionpay.upomp.lthj.util.PluginHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

import unnamed.XmlParser;

public class CKUpompActivity extends Activity {

	private static Handler messageHandler;

	private String getActionCmd() {
		return this.getIntent().getStringExtra("action_cmd");
	}

	/**
	 * Wraps the string in a stream for XmlParser and returns its result code; parse errors
	 * propagate to the caller.
	 */
	private String parseResultCode(String resultStr) throws IOException, XmlPullParserException {
		InputStream in = new ByteArrayInputStream(resultStr.getBytes());
		XmlParser parser = XmlParser.parse(in);
		// 获取返回码
		String rc = parser.getResultCode();
		return rc;
	}

	private byte[] getXmlBytes() {
		return this.getIntent().getByteArrayExtra("xml");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Message msg = new Message();
		// 90000 成功, 90001 失败, 90002 取消
		msg.what = 90001;
		// 判断插件是否有返回数据
		if (data != null) {
			Bundle bundle = data.getExtras();
			byte[] xml = bundle.getByteArray("xml");
			String resultStr;
			// Any decoding or parse exception is only logged, so no message is sent, yet the
			// activity still finishes.
			try {
				resultStr = new String(xml, "utf-8");
				// 从返回xml获取返回信息
				String rc = this.parseResultCode(resultStr);
				// 返回码为0000说明正常
				if ("0000".equals(rc)) {
					msg.what = 90000;
				} else if ("".equals(rc)) {
					msg.what = 90002;
				} else {
					msg.what = 90001;
				}
				messageHandler.sendMessage(msg);
			} catch (Exception e) {
				Log.d(UpompConstants.TAG, "Exception is " + e);
			}
			// 关闭插件界面
			finish();
		} else {
			// Without returned data no message is sent at all.
			finish();
			Log.d(UpompConstants.TAG, "data is null");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		messageHandler = new PartialForwardHandler();
		/* ===== 启动插件 ===== */
		// 取得插件启动参数
		// 将xml、action_cmd和测试环境标示放入Bundle，进行插件启动
		Bundle data = new Bundle();
		data.putByteArray("xml", this.getXmlBytes());
		data.putString("action_cmd", this.getActionCmd());
		data.putBoolean("test", false);
		PluginHelper.LaunchPlugin(this, data);
	}
}
