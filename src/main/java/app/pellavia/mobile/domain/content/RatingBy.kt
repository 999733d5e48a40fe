/*
 * Sealed set of rating sources, each with a default code and a Russian display name.
 */
package app.pellavia.mobile.domain.content

sealed class RatingBy : RatingByCode {
    class None(override val code: String? = null) : RatingBy()
    class Kp(override val code: String = "kp") : RatingBy()
    class Imdb(override val code: String = "imdb") : RatingBy()
    class Shikimori(override val code: String = "shikimori") : RatingBy()

    /**
     * The when is exhaustive over the sealed subclasses, so a new subclass needs its name here.
     */
    val fullName: String get() = when(this) {
        is Kp -> "Кинопоиск"
        is Imdb -> "IMDB"
        is Shikimori -> "Shikimori"
        is None -> "Любой"
    }
}
