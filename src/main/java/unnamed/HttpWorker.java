/*
 * Runs one BaseRequest on its own thread with a new Apache DefaultHttpClient and posts the result
 * to a Handler. run calls perform, which builds the client, sends GET or POST according to the
 * request's method code, and packs request id, status, success flag and body into a Bundle that
 * dispatch sends as a Message. Any exception becomes status 400 with success false. The listener
 * is only stored and returned by getListener; nothing in this class calls it, and nothing here
 * sets cancelled to true.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpWorker extends Thread {
	protected Handler handler;
	protected HttpClient client;

	protected BaseRequest request;
	protected ResponseListener listener;
	protected boolean cancelled = false;

	public HttpWorker(BaseRequest r, Handler h, ResponseListener l) {
		request = r;
		handler = h;
		listener = l;
	}
	
	public BaseRequest getRequest() {
		return request;
	}
	
	public ResponseListener getListener() {
		return listener;
	}
	
	protected HttpResponse doRequest(BaseRequest baseReq) throws IOException {
		HttpResponse response = null;
		// Codes 1 and 2 select GET and POST; any other code returns null, and perform's
		// getStatusLine call then throws, is caught and reports 400.
		switch(request.getMethod()) {
			case 1: {
				HttpGet getRequest = new HttpGet(request.getUrl());
             	response = client.execute(getRequest);
			}
			break;
			case 2: {
				HttpPost postRequest = new HttpPost(request.getUrl());
				postRequest.setEntity(baseReq.getEntity());
			    response = client.execute(postRequest);
			}
			break;
		}
		
		return response;
	}

	public void perform()
	{
		setupClient();
		
		int requestId = request.getId();
		boolean success = false;
		// Reported when the request fails before any status is read.
		int statusCode = 400;
		String responseData = "";

        try {
			HttpResponse response = doRequest(request);
			statusCode = response.getStatusLine().getStatusCode();
			success = (200 == statusCode || 212 == statusCode);	// 200 and 212 both count as success
			// The body is read only on success, so a 500 response is reported as status 500,
			// success false and empty data.
			if (success && response.getEntity() != null) {
				responseData = EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		} catch (ClientProtocolException e) {
            HttpErrorLog.logError("http exception " + e.getMessage());
            success = false;
            statusCode = 400;
		} catch (IOException e) {
            HttpErrorLog.logError("http exception " + e.getMessage());
            success = false;
            statusCode = 400;
		} catch (Exception e) {
            HttpErrorLog.logError("http exception " + e.getMessage());
            success = false;
            statusCode = 400;
        }

		// When cancelled, nothing is dispatched and shutdownIfCancelled has already shut down the
		// connections.
		if (!shutdownIfCancelled()) {
			Bundle bundle = new Bundle();
			bundle.putInt("REQUEST_ID", requestId);
			bundle.putInt("STATUS_CODE", statusCode);
			bundle.putBoolean("SUCCESS", success);
			bundle.putString("DATA", responseData);
			dispatch(bundle);
			// Shut down after dispatch, since each perform builds a new client and it is not
			// reused.
			client.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * Without a handler the result is dropped; otherwise it is handled on the handler's thread.
	 */
	protected void dispatch(Bundle bundle) {
		if (handler != null) {
			Message msg = new Message();
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}
	
	protected boolean shutdownIfCancelled() {
		if (cancelled && client != null && client.getConnectionManager() != null) {
			client.getConnectionManager().shutdown();
		}
		return cancelled;
	}
	
	protected void setupClient() {
		BasicHttpParams httpParams = new BasicHttpParams();
		// 20000 ms limits for both connecting and waiting on socket reads.
		HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
		HttpConnectionParams.setSoTimeout(httpParams, 20000);

		// disable Nagle's algorithm
		HttpConnectionParams.setTcpNoDelay(httpParams, true);

		client = new DefaultHttpClient(httpParams);
	}
	
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void run() {
		perform();
	}
}
