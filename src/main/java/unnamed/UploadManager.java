/*
 * Sends analytics events to the upload URL, either one event at a time or one inflated event file
 * per pass. Files wait in a high and a low priority list, and the high list is always drained
 * first. Each pass takes the newest file, wraps its events with device and app info, compresses
 * the packet and enqueues it on RequestQueue. FileUploadCallback then re-queues the file on
 * failure or triggers the next pass on success. Events that cannot be sent are passed to
 * saveEventForLater.
 */
package unnamed;

import com.cocos.push.service.TaskExecutor;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadManager {

	/**
	 * New and failed files are inserted at index 0, so both lists are processed newest first.
	 */
	static List highLevelFiles = new ArrayList();
	static List lowLevelFiles = new ArrayList();

	// Returns 0 on success, 1 for a bad file, 2 for a network failure.
	private static int uploadFile(String eventFile, boolean highLevel) {

		int rs = 0;
		// Any exception while reading or packing the file counts as a bad file (1), which leads to
		// the file being released rather than retried.
		try {
			JSONObject json = makeupload(eventFile);
			if (json == null) {
				rs = 1;
				Logger.debug("faild for makeupload");
			} else {
				boolean sent = sendUpload(json.toString(),
						new FileUploadCallback(eventFile, highLevel));
				// false means sendUpload refused or failed to queue the request, so the file is
				// kept for a retry.
				if (!sent)
					rs = 2;

			}

		} catch (Exception e) {
			rs = 1;
			Logger.debug("upload file [" + eventFile + "] failed, " + e.getMessage());
		}

		return rs;
	}

	private static JSONObject makeEventupload(Event event)
			throws UnsupportedEncodingException, JSONException {

		JSONArray pairs = new JSONArray();
		pairs.put(event.toJson());

		return makeupload(pairs);
	}

	/**
	 * The file holds deflated bytes of a JSON array of events. A null read is reported as null,
	 * which uploadFile maps to result 1.
	 */
	private static JSONObject makeupload(String cacheFile) throws IOException,
			JSONException {

		byte[] data = FileReadUtil.readBytes(cacheFile);
		if (data == null) {

			Logger.error("failed to upload file [" + cacheFile
					+ "] load cache failed");
			return null;
		}
		String json = DeflateUtil.inflate(data);
		JSONArray pairs = new JSONArray(json);
		return makeupload(pairs);
	}

	private static JSONObject makeupload(JSONArray keyValuePairs)
			throws JSONException {
		JSONObject packet = new JSONObject();

		packet.put("events", keyValuePairs);

		JSONObject deviceInfo = DeviceInfo.getDeviceInfo();
		packet.put("device", deviceInfo);

		JSONObject appInfo = AnalyseInfo.getParams();
		packet.put("app", appInfo);

		// Upload time in whole seconds, sent as a string; for example, 1700000000500 ms becomes
		// "1700000000".
		long times = System.currentTimeMillis() / 1000;
		packet.put("time", String.valueOf(times));

		return packet;
	}

	/**
	 * Entry point for each scheduled pass: at most one file is handled per call, and the next pass
	 * comes from a callback or a scheduled retry.
	 */
	public static void uploadPending() {

		if (highLevelFiles.isEmpty() && lowLevelFiles.isEmpty()) {
			return;
		}
		Logger.debug("start upload");
		if (!isNetworkAvailable()) {
			int nextTime = AnalyseConfig.getRetryInterval();

			Logger.debug("upload failed for net, try in " + nextTime
					+ " secends");
			scheduleRetry(nextTime * 1000);
			return;
		}

		if (!highLevelFiles.isEmpty()) {
			uploadFromQueue(highLevelFiles, true);

		} else if (!lowLevelFiles.isEmpty()) {
			uploadFromQueue(lowLevelFiles, false);
		}

	}

	public static void uploadEvent(Event event) {
		try {
			Logger.debug("upload event " + event.name);

			JSONObject mainJson = makeEventupload(event);
			boolean result = sendUpload(mainJson.toString(),
					new EventUploadCallback(event));
			if (!result) {
				Logger.debug("upload event failed 1 " + event.name + ", save it");
				saveEventForLater(event);
			}
		} catch (Exception e) {
			Logger.error("upload event failed eventId is " + event.name
					+ " for " + e.getMessage());
			saveEventForLater(event);
		}
	}

	public static void addFile(String file, boolean highLevel) {
		if (highLevel) {
			Logger.debug("upload high level file " + file);
			highLevelFiles.add(0, file);
		} else {
			Logger.debug("upload low level file " + file);
			lowLevelFiles.add(0, file);
		}

		scheduleRetry(0);
	}

	private static void uploadFromQueue(List files, boolean highLevel) {
		if (!files.isEmpty()) {
			String eventFile = (String) files.get(0);
			Logger.debug("start upload file " + eventFile);
			int uploadResult = uploadFile(eventFile, highLevel);
			switch (uploadResult) {
			case 0:
				Logger.debug("upload file " + eventFile);
				// Result 0 means only that the request was queued. The file leaves the list now
				// and FileUploadCallback puts it back if the network call fails.
				files.remove(0);
				break;
			case 1:
				Logger.debug("upload file " + eventFile
						+ " failed for bad file");
				StorageUtil.deleteIfEmpty(eventFile);
				files.remove(0);
				break;
			case 2:
				// The file stays at the head of its list, so the retry sends the same file again.
				int nextTime = AnalyseConfig.getRetryInterval();

				Logger.debug("upload file " + eventFile
						+ " failed for net, retry in " + nextTime
						+ " seconds");
				scheduleRetry(nextTime * 1000);
				break;
			}
		}

	}

	private static boolean isNetworkAvailable() {

		if (NetworkState.getNetworkType() == "none") {

			return false;
		}

		return true;
	}

	/**
	 * Returns true once the compressed body is queued, not when the server accepts it. Disabled
	 * uploads, or a wifi-only setting while off wifi, return false without sending.
	 */
	private static boolean sendUpload(String mainJson, ResponseListener callback) {
		boolean rs = false;
		if (AnalyseConfig.isUploadDisabled()) {
			Logger.debug("setting disable upload\uff0ccancel it");
			return false;
		}
		String net = NetworkState.getNetworkType();
		if (AnalyseConfig.isWifiOnly() && net != "wifi") {
			Logger.debug("setting set upload on wifi only, net state is "
					+ net + ", upload later");
			return false;
		}

		try {

			Logger.debug("upload data " + mainJson);
			Logger.debug("upload URL " + AnalyseConfig.getUploadUrl());
			byte[] body = DeflateUtil.compress(mainJson);
			ByteArrayRequest request = new ByteArrayRequest(
					AnalyseConfig.getUploadUrl(), body);

			RequestQueue.getInstance().enqueue(request, callback);
			rs = true;

		} catch (Exception e) {
			Logger.debug("process upload event failed");
			rs = false;
		}

		return rs;

	}

	/**
	 * Delay is in milliseconds; 0 asks for an immediate pass.
	 */
	static void scheduleRetry(long delay) {
		EventDispatcher.getInstance().scheduleUpload(delay);
	}

	public static void saveEventForLater(Event event) {
		TaskExecutor.execute(
				new MessageTask(2, 0, 0, event));
	}
}
