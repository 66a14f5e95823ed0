/*
 * Stores one SignerProfile as a single JSON string under the key "profile" in a private
 * SharedPreferences file and reads it back. getInfo returns null when nothing is stored, when
 * parsing fails, or when the profile is not complete.
 */
package app.ui

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import org.json.JSONException
import org.json.JSONObject
import app.playback.InfoStore
import app.playback.SignerProfile

// SignerProfile 持久化：一个 JSON 串，包含 params、userAgent、cookies 与 savedAt。
class ProfileStore(context: Context) : InfoStore {
    val prefs: SharedPreferences = context.getSharedPreferences("native-signer-v1", Context.MODE_PRIVATE)

    override fun getInfo(): SignerProfile? {
        // Nothing saved yet means there is no profile.
        val raw = prefs.getString("profile", null) ?: return null
        val stored = runCatching {
            val o = JSONObject(raw)
            val paramsObj = JSONObject(o.getString("params"))
            val params = LinkedHashMap<String, String>()
            paramsObj.keys().forEach { k -> params[k] = paramsObj.optString(k, "") }
            val cookiesObj = o.optJSONObject("cookies")
            val cookies = LinkedHashMap<String, String>()
            if (cookiesObj != null) cookiesObj.keys().forEach { k -> cookies[k] = cookiesObj.optString(k, "") }
            // A profile that parses but is not complete also gives null, without a log entry.
            SignerProfile(params, o.optString("userAgent"), cookies).takeIf { it.isComplete }
        }

        // Only parse failures are logged; the stored string is kept and not removed here.
        stored.exceptionOrNull()?.let { e ->
            Log.w(
                "HongguoTV",
                "\u672c\u673a\u8bbe\u5907\u6863\u6848\u635f\u574f\uff0c\u5c06\u91cd\u65b0\u6ce8\u518c: " + e.message,
            )
        }
        return stored.getOrNull()
    }

    @Throws(JSONException::class)
    override fun setInfo(profile: SignerProfile) {
        // savedAt is written, but getInfo does not read it.
        val o = JSONObject()
            .put("params", JSONObject(profile.params))
            .put("userAgent", profile.userAgent)
            .put("cookies", JSONObject(profile.cookies))
            .put("savedAt", System.currentTimeMillis())
        // apply() writes to disk in the background.
        prefs.edit().putString("profile", o.toString()).apply()
    }

    override fun clear() {
        prefs.edit().remove("profile").apply()
    }
}
