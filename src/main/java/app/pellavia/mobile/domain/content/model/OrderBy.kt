/*
 * Maps sort-order code strings to a closed set of OrderBy variants, and each variant's code
 * property gives the string back.
 */
package app.pellavia.mobile.domain.content.model

sealed class OrderBy: OrderByCode {

    class Watching(override val code: String = "watching") : OrderBy()

    class Updates(override val code: String = "updates") : OrderBy()

    class Popularity(override val code: String = "popularity") : OrderBy()

    class Date(override val code: String = "date") : OrderBy()

    class Fresh(override val code: String = "dateAndReleaseYear") : OrderBy()

    class Unknown(override val code: String) : OrderBy()

    class None(override val code: String? = null) : OrderBy()

    companion object {

        /**
         * Matches exact, case-sensitive strings against the five known codes. Null yields None,
         * and any other string is kept in Unknown, so fromCode(x).code equals x for every input,
         * e.g. "rating" gives Unknown("rating").
         */
        fun fromCode(code: String?): OrderBy = when (code) {
            "watching" -> Watching()
            "updates" -> Updates()
            "popularity" -> Popularity()
            "date" -> Date()
            "dateAndReleaseYear" -> Fresh()
            null -> None()
            else -> Unknown(code)
        }

    }
}
