/*
 * Turns a recipe type and a meta map into one of three URL recipes, or into NotImplemented for any
 * other type. create first runs parseUrlData to work out the final URL and icon type. It then
 * picks the recipe class by matching type against the NUIRecipeConstants entries. All three URL
 * recipes get the same title, url, icon type and code.
 */
package com.callalin.platform.ui.plate.model

object UrlRecipeFactory {


    private fun parseUrlData(metaMap: Map<String, Any?>): Pair<String, NUIRecipe.UrlIconType> {
        val baseUrl = metaMap["url"]?.toString().orEmpty()
        val queryFromMeta = metaMap["url_query"]?.toString().orEmpty()

        val finalUrl = when {
            baseUrl.isEmpty() -> ""

            // A url_query replaces any query already on url: base "page?x=1" with query "?y=2" or
            // "y=2" gives "page?y=2" either way. An empty url stays empty even when a query is
            // present.
            queryFromMeta.isNotEmpty() -> {
                val baseWithoutQuery = baseUrl.substringBefore("?")
                val cleanQuery = queryFromMeta.substringAfter("?")
                "$baseWithoutQuery?$cleanQuery"
            }

            else -> baseUrl
        }

        // A missing icon_type becomes the string "null" and, like any unknown value, maps to LINK.
        val urlIconType = when (metaMap["icon_type"].toString()) {
            "STANDARD" -> NUIRecipe.UrlIconType.LINK
            "GAME_GUIDE" -> NUIRecipe.UrlIconType.GUIDE
            "REPORT_ERROR" -> NUIRecipe.UrlIconType.ERROR_REPORT
            "COMPANY_INTRODUCTION" -> NUIRecipe.UrlIconType.COMPANY
            "BALANCE" -> NUIRecipe.UrlIconType.BALANCE
            "PAYMENT_INFORMATION" -> NUIRecipe.UrlIconType.PAYMENT
            "SUGGESTION" -> NUIRecipe.UrlIconType.SUGGESTION
            else -> NUIRecipe.UrlIconType.LINK
        }
        return finalUrl to urlIconType
    }

    fun create(
        type: String,
        title: String,
        meta: Map<String, Any?>,
        code: String
    ): NUIRecipe {
        // Parsing runs before the type check, so it also happens for types that end up as
        // NotImplemented.
        val (url, urlIconType) = parseUrlData(meta)

        return when (type) {
            NUIRecipeConstants.URL.type -> {
                NUIRecipe.Url(
                    title = title,
                    url = url,
                    type = urlIconType,
                    code = code
                )
            }

            NUIRecipeConstants.URL_EXTERNAL.type -> {
                NUIRecipe.UrlExternal(
                    title = title,
                    url = url,
                    type = urlIconType,
                    code = code
                )
            }

            NUIRecipeConstants.URL_BYPASS_AUTH.type -> {
                NUIRecipe.UrlBypass(
                    title = title,
                    url = url,
                    type = urlIconType,
                    code = code
                )
            }

            else -> NUIRecipe.NotImplemented(title, type)
        }
    }
}
