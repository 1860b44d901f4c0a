package com.ralrotor.listener;

import org.json.JSONObject;

/**
 * Callback for a finished post task. It gets the caller's position, a JSON object and the task's
 * track id.
 */
public interface PostTaskListener {
	public void onPostTask(int position, JSONObject jsonObject, int TRACK);
}
