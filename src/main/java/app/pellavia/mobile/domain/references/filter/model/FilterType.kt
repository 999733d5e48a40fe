/*
 * Closed set of filter kinds; GetFilterReferenceByFilterTypeUseCase's exhaustive when picks each
 * kind's choice list.
 */
package app.pellavia.mobile.domain.references.filter.model

sealed class FilterType {
    object ContentType : FilterType()
    object Year : FilterType()
    object Genre : FilterType()
    object Country : FilterType()
    object Rating : FilterType()
    object Dubbers : FilterType()
}
