/*
 * Gson model mapping each share scene id to its list of popup ids; data may be null.
 */
package com.calvenia.jsbridge.model

import androidx.annotation.Keep

@Keep
data class SceneConfigInfo(
    val data: List<Data>?
) {
    @Keep
    data class Data(
        val sceneId: String,
        val popupIds: List<String>
    )
}
