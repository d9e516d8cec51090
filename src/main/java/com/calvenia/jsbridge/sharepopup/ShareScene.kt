/*
 * Names a share scene by id, as startShareView(new ShareScene("invite")) does.
 */
package com.calvenia.jsbridge.sharepopup

import androidx.annotation.Keep

@Keep
data class ShareScene(
    val id: String
)
