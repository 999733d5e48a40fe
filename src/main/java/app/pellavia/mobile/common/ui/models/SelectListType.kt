package app.pellavia.mobile.common.ui.models

/**
 * Which list the selector screen shows.
 */
enum class SelectListType {
    SELECT_DUBBERS,
    SELECT_SEASONS,
    SELECT_SERIES,
}
