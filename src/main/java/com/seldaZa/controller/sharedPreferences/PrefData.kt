/*
 * Wraps Android SharedPreferences in static helpers that read and write single values and whole
 * model objects. The primitive getters and setters, clear and remove all open the private named
 * file under PREFERENCE. The Def string helpers and the model helpers use the app's default
 * preferences instead, so the two stores never see each other's keys. Models are stored as Gson
 * JSON strings: a setter serializes the model and stores it, and the matching getter reads the
 * same key back and parses it into the type.
 */
package com.seldaZa.controller.sharedPreferences

import android.content.Context

import androidx.preference.PreferenceManager

import com.seldaZa.controller.retrofit.retrofitModel.login.User
import com.seldaZa.model.homeModel.configurationModel.ConfigurationModel
import com.seldaZa.model.homeModel.configurationModel.OwnerConfigurationModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class PrefData {

    companion object {

        /**
         * Name of the private preferences file used by every helper except the Def string and
         * model ones.
         */
        private const val PREFERENCE = "IKL"

        /**
         * Key names offered to callers; no method here refers to them, so any of them can be
         * passed as prefKey to whichever store the caller picks.
         */
        const val KEY_IS_LOGIN = "key_is_login"
        const val KEY_IS_GUEST = "key_is_guest"
        const val KEY_IS_LOGOUT = "key_is_logout"
        const val KEY_NOTIFICATION_IS_CHAT = "key_is_notification"
        const val KEY_NOTIFICATION_IS_MESSAGE = "key_is_message"
        const val KEY_USER_DETAIL_MODEL = "key_user_detail_model"
        const val KEY_BEARER_TOKEN = "key_bearer_token"
        const val KEY_CONFIGURATION_MODEL = "key_configuration_model"
        const val KEY_OWNER_CONFIGURATION_MODEL = "key_owner_configuration_model"

        /**
         * Writes through commit, which saves synchronously and returns true only when the write
         * reached storage; the other primitive setters, clearWholePreference and remove follow the
         * same pattern.
         */
        fun setBooleanPrefs(context: Context, prefKey: String, value: Boolean): Boolean {
            val settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE)
            return settings.edit().putBoolean(prefKey, value).commit()
        }

        /**
         * Returns false when the key has never been written; the overload below lets the caller
         * choose that fallback instead.
         */
        fun getBooleanPrefs(context: Context, prefKey: String): Boolean {
            val settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE)
            return settings.getBoolean(prefKey, false)
        }

        fun getBooleanPrefs(context: Context, prefKey: String, defaultValue: Boolean): Boolean {
            val settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE)
            return settings.getBoolean(prefKey, defaultValue)
        }

        fun setStringPrefs(context: Context, prefKey: String, value: String): Boolean {
            val settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE)
            return settings.edit().putString(prefKey, value).commit()
        }

        fun getStringPrefs(context: Context, prefKey: String): String? {
            val settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE)
            return settings.getString(prefKey, null)
        }

        /**
         * toString turns the platform String? result into a non-null String; when the key is
         * absent, the caller's defaultValue comes back, so a call with "x" returns "x".
         */
        fun getStringPrefs(context: Context, prefKey: String, defaultValue: String): String {
            val settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE)
            return settings.getString(prefKey, defaultValue).toString()
        }

        fun setIntPrefs(context: Context, prefKey: String, value: Int): Boolean {
            val settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE)
            return settings.edit().putInt(prefKey, value).commit()
        }

        /**
         * An absent key yields 0, which a caller cannot tell apart from a stored 0; the overload
         * below takes a distinct defaultValue for that.
         */
        fun getIntPrefs(context: Context, prefKey: String): Int {
            val settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE)
            return settings.getInt(prefKey, 0)
        }

        fun getIntPrefs(context: Context, prefKey: String, defaultValue: Int): Int {
            val settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE)
            return settings.getInt(prefKey, defaultValue)
        }

        fun setLongPrefs(context: Context, prefKey: String, value: Long): Boolean {
            val settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE)
            return settings.edit().putLong(prefKey, value).commit()
        }

        fun getLongPrefs(context: Context, prefKey: String): Long {
            val settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE)
            return settings.getLong(prefKey, 0)
        }

        fun getLongPrefs(context: Context, prefKey: String, defaultValue: Long): Long {
            val settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE)
            return settings.getLong(prefKey, defaultValue)
        }

        fun setFloatPrefs(context: Context, prefKey: String, value: Float): Boolean {
            val settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE)
            return settings.edit().putFloat(prefKey, value).commit()
        }

        fun getFloatPrefs(context: Context, prefKey: String): Float {
            val settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE)
            return settings.getFloat(prefKey, 0f)
        }

        /**
         * The default arrives as a Long and is widened to Float, so a default of 5 returns 5.0f
         * for an absent key.
         */
        fun getFloatPrefs(context: Context, prefKey: String, defaultValue: Long): Float {
            val settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE)
            return settings.getFloat(prefKey, defaultValue.toFloat())
        }

        /**
         * Empties only the named file; the user, configuration and owner configuration JSON and
         * the Def strings live in the default preferences and remain.
         */
        fun clearWholePreference(context: Context): Boolean {
            val settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE)
            return settings.edit().clear().commit()
        }

        /**
         * Removes the key from the named file only; keys saved by the Def or model helpers are
         * untouched.
         */
        fun remove(context: Context, prefKey: String): Boolean {
            val settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE)
            return settings.edit().remove(prefKey).commit()
        }

        /**
         * Writes to the same default store as the model helpers, so a prefKey equal to a model key
         * here overwrites that model's JSON.
         */
        fun setDefStringPrefs(context: Context, prefKey: String, value: String): Boolean {
            val settings = PreferenceManager.getDefaultSharedPreferences(context)
            return settings.edit().putString(prefKey, value).commit()
        }

        fun getDefStringPrefs(context: Context, prefKey: String): String? {
            val settings = PreferenceManager.getDefaultSharedPreferences(context)
            return settings.getString(prefKey, null)
        }

        /**
         * Reads the JSON saved by setUserDetailModel under the same prefKey and lets Gson rebuild
         * the User, with the TypeToken supplying the target type; it expects that a value was
         * saved there earlier.
         */
        fun getUserDetailModel(context: Context, prefKey: String): User {
            val settings = PreferenceManager.getDefaultSharedPreferences(context)
            val json: String? = settings.getString(prefKey, null)
            val type = object : TypeToken<User>() {}.type
            return Gson().fromJson(json, type)
        }

        /**
         * apply updates memory at once and disk in the background, so a getUserDetailModel call
         * right after sees the new value, but no result reports whether the disk write succeeded.
         */
        fun setUserDetailModel(context: Context, prefKey: String, model: User) {
            val json = Gson().toJson(model)
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            prefs.edit().putString(prefKey, json).apply()
        }

        /**
         * Same read path as getUserDetailModel, parsing into ConfigurationModel; a value saved by
         * setConfigurationModel under this key is expected first.
         */
        fun getConfigurationModel(context: Context, prefKey: String): ConfigurationModel {
            val settings = PreferenceManager.getDefaultSharedPreferences(context)
            val json: String? = settings.getString(prefKey, null)
            val type = object : TypeToken<ConfigurationModel>() {}.type
            return Gson().fromJson(json, type)
        }

        fun setConfigurationModel(context: Context, prefKey: String, model: ConfigurationModel) {
            val json = Gson().toJson(model)
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            prefs.edit().putString(prefKey, json).apply()
        }

        /**
         * Mirror of getConfigurationModel for OwnerConfigurationModel, paired with
         * setOwnerConfigurationModel.
         */
        fun getOwnerConfigurationModel(context: Context, prefKey: String): OwnerConfigurationModel {
            val settings = PreferenceManager.getDefaultSharedPreferences(context)
            val json: String? = settings.getString(prefKey, null)
            val type = object : TypeToken<OwnerConfigurationModel>() {}.type
            return Gson().fromJson(json, type)
        }

        fun setOwnerConfigurationModel(context: Context, prefKey: String, model: OwnerConfigurationModel) {
            val json = Gson().toJson(model)
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            prefs.edit().putString(prefKey, json).apply()
        }
    }
}
