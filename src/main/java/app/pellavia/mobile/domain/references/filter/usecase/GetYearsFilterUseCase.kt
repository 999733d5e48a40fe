/*
 * Supplies the decade and year choices for the year filter, and turns a chosen item's id back into
 * a pair of dates. Both methods rely on one id numbering: ids "1" to "13" in the list must match
 * the branches of getFilterDateRangeFromFilterItem, so a new choice needs an entry in both.
 */
package app.pellavia.mobile.domain.references.filter.usecase

import app.pellavia.mobile.domain.references.filter.model.FilterItem

class GetYearsFilterUseCase {

    fun getYearsFilterInFilterItems(): List<FilterItem> {
        // The list is written oldest first with ascending ids and then reversed, so callers
        // receive "2022" with id "13" first and "Ранее" with id "1" last.
        return listOf(
            FilterItem("Ранее", "1"),
            FilterItem("70-e", "2"),
            FilterItem("80-e", "3"),
            FilterItem("90-e", "4"),
            FilterItem("00-e", "5"),
            FilterItem("10-e", "6"),
            FilterItem("2016", "7"),
            FilterItem("2017", "8"),
            FilterItem("2018", "9"),
            FilterItem("2019", "10"),
            FilterItem("2020", "11"),
            FilterItem("2021", "12"),
            FilterItem("2022", "13"),
        ).reversed()
    }

    /**
     * Returns [start, end] as yyyy-MM-dd strings, matched on id alone so the name is ignored; id
     * "3" gives 1980-01-01 and 1990-01-01. Ranges can overlap: id "6" runs from 2010-01-01 to
     * 2020-01-01, while ids "7" to "10" each cover one year inside it. Any id outside "1" to "13"
     * gives an empty list.
     */
    fun getFilterDateRangeFromFilterItem(filterItem: FilterItem): List<String> =
        when (filterItem.id) {
            "1" -> {
                listOf(
                    "1900-01-01",
                    "1970-01-01",
                )
            }
            "2" -> {
                listOf(
                    "1970-01-01",
                    "1980-01-01",
                )
            }
            "3" -> {
                listOf(
                    "1980-01-01",
                    "1990-01-01",
                )
            }
            "4" -> {
                listOf(
                    "1990-01-01",
                    "2000-01-01",
                )
            }
            "5" -> {
                listOf(
                    "2000-01-01",
                    "2010-01-01",
                )
            }
            "6" -> {
                listOf(
                    "2010-01-01",
                    "2020-01-01",
                )
            }
            "7" -> {
                listOf(
                    "2016-01-01",
                    "2017-01-01",
                )
            }
            "8" -> {
                listOf(
                    "2017-01-01",
                    "2018-01-01",
                )
            }
            "9" -> {
                listOf(
                    "2018-01-01",
                    "2019-01-01",
                )
            }
            "10" -> {
                listOf(
                    "2019-01-01",
                    "2020-01-01",
                )
            }
            "11" -> {
                listOf(
                    "2020-01-01",
                    "2021-01-01",
                )
            }
            "12" -> {
                listOf(
                    "2021-01-01",
                    "2022-01-01",
                )
            }
            "13" -> {
                listOf(
                    "2022-01-01",
                    "2023-01-01",
                )
            }
            else -> emptyList()
        }
}
