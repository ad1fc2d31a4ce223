/*
 * Shares one Gson instance, built once when the class loads.
 */
package belvira.internal;

import com.google.gson.Gson;

public class GsonTools {
	private static final Gson _gson = new Gson();

	public static Gson getGlobalGson() {
		return _gson;
	}
}
