/*
 * Closed set of search categories that converts to and from lowercase string codes.
 */
package app.pellavia.mobile.domain.search

sealed interface SearchCategory {

    /**
     * The when covers all six objects, so adding a category fails to compile until it is given a
     * code here.
     */
    fun getStringCode(): String = when (this) {
        is Top -> {
            "top"
        }
        is Film -> {
            "film"
        }
        is Anime -> {
            "anime"
        }
        is Serial -> {
            "serial"
        }
        is Cartoon -> {
            "cartoon"
        }
        is Telecast -> {
            "telecast"
        }
    }

    companion object {

        /**
         * Unknown codes, and "top", map to Top, so fromStringCode(getStringCode()) returns the
         * same object for every category.
         */
        fun fromStringCode(code: String): SearchCategory = when (code) {
            "telecast" -> Telecast
            "serial" -> Serial
            "film" -> Film
            "anime" -> Anime
            "cartoon" -> Cartoon
            else -> Top
        }
    }

    object Top : SearchCategory

    object Film : SearchCategory

    object Anime: SearchCategory

    object Serial : SearchCategory

    object Cartoon : SearchCategory

    object Telecast : SearchCategory
}
