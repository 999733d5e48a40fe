/*
 * Models a named filter choice and shortens a list of choices into one label.
 */
package app.pellavia.mobile.domain.references.filter.model

data class FilterItem(
    val name: String?,
    val id: String
)

fun List<FilterItem>?.toShort(emptyList: String): String {
    if (this.isNullOrEmpty()) return emptyList

    if (this.size == 1) return this.firstOrNull()?.name ?: emptyList

    /**
     * Three items with the first named Drama give "Drama, +2"; a null first name falls back to
     * emptyList.
     */
    return "${this.first().name ?: emptyList}, +${this.size - 1}"
}
