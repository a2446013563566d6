/*
 * Reads the asset launcher_flag.json as text and turns each object of its top-level array into a
 * DomainCapabilityModel with type, icon, value and iconsmall strings. getJsonList calls getJson
 * first; when reading fails, getJson returns an empty string, and JSONArray then throws
 * JSONException, which @Throws declares for Java callers.
 */
package com.renbeza.eduprojection.utils

import android.content.Context
import com.renbeza.eduprojection.ui.common.model.DomainCapabilityModel
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object ReadJsonUtil {
    @Throws(JSONException::class)
    fun getJsonList(context: Context): List<DomainCapabilityModel> {
        val list: MutableList<DomainCapabilityModel> = ArrayList()
        val json = getJson(context, "launcher_flag.json")
        val array = JSONArray(json)
        val length = array.length()
        if (length > 0) {
            for (i in 0 until length) {
                val model = DomainCapabilityModel()
                val `object`: JSONObject = array.getJSONObject(i)
                // getString throws on a missing or null key, so one incomplete entry aborts the
                // whole list rather than being skipped.
                model.type = `object`.getString("type")
                model.icon = `object`.getString("icon")
                model.value = `object`.getString("value")
                model.iconsmall = `object`.getString("iconsmall")
                list.add(model)
            }
        }
        return list
    }

    private fun getJson(context: Context, fileName: String): String {
        val stringBuilder = StringBuilder()
        val assetManager = context.assets
        try {
            val bf = BufferedReader(
                InputStreamReader(
                    assetManager.open(fileName)
                )
            )
            var line: String?
            bf.use {
                // Lines are joined with no separator, which keeps valid JSON intact because line
                // breaks there are only whitespace between tokens.
                while (bf.readLine().also { line = it } != null) {
                    stringBuilder.append(line)
                }
            }
            return stringBuilder.toString()
        } catch (e: IOException) {
            e.printStackTrace()
            return ""
        }
    }
}
