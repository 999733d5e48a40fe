/*
 * Exposes a sort order's code string, nullable because None carries null.
 */
package app.pellavia.mobile.domain.content.model

interface OrderByCode {
    val code: String?
}
