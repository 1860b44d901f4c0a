package com.ralrotor.listener;

import org.json.JSONObject;

/**
 * Callback for a finished post task. It gets the task type, a JSON object and a response code.
 */
public interface PostTaskListener {
	public void onPostTask(int type, JSONObject obj, int responseCode);
}
