/*
 * Parses an update check reply; the helpers read only the first data entry and fall back to empty
 * strings or no cache.
 */
package com.calvenia.jsbridge.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ResInfo(
    val status: Int,
    val msg: String,
    @SerializedName("lasttime")
    val lastTime: Long,
    val data: List<Data>?
) {
    @Keep
    data class Data(
        val cache: Int,
        val id: Int,
        val md5: String,
        val url: String,
        val utype: String?
    )

    fun noUpdate() = status == 0
    /**
     * A missing list or entry counts as cache 0.
     */
    fun useCache() = (data?.firstOrNull()?.cache ?: 0) == 1
    fun getUrl() = data?.firstOrNull()?.url ?: ""
    fun getMd5() = data?.firstOrNull()?.md5 ?: ""
}
