/*
 * Wraps a Result that holds one URL, empty unless set.
 */
package com.callalin.platform.ui.web

class NUIWebResponse(
    val result: Result,
) {
    data class Result(
        var url: String = ""
    )
}
