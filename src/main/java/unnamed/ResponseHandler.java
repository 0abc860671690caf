/*
 * Receives a finished worker's result message on the looper chosen by RequestQueue.createHandler.
 * It frees the worker's slot, starts the next waiting request, then passes success data or failure
 * to the worker's listener.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

@SuppressLint("HandlerLeak")
public class ResponseHandler extends Handler {
	
	final RequestQueue queue; 

	public ResponseHandler(RequestQueue requestQueue, Looper currentLooper) {
		super(currentLooper);
		queue = requestQueue;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle responseData = msg.getData();
		
		// Bundle keys REQUEST_ID, SUCCESS and DATA carry the worker's result.
		int requestId = responseData.getInt("REQUEST_ID");
		HttpWorker task = queue.takeTaskById(requestId);
		// No running worker with this id means it was already taken, so the message is ignored.
		if(task == null){
			return;
		}
		
		// A cancelled worker still frees its slot, but its listener is not called.
		if(task.isCancelled()){
			queue.dispatchNext();
			return;
		}
		
		BaseRequest request = task.getRequest();			
		// The next request starts before the listener runs, so listener code that enqueues more
		// work sees the updated counts.
		queue.dispatchNext();

		if(request != null && task.getListener() != null){
			int status = responseData.getInt("STATUS_CODE");
			boolean success = responseData.getBoolean("SUCCESS");			
			PendingRequest response = new PendingRequest(request, requestId);
			if(success){
				String data = responseData.getString("DATA");
				task.getListener().onSuccess(response, data);
				
			}else{
				task.getListener().onFailure(response);
			}
		} 
		
	}	

}
