/*
 * Holds the list of id-name entries carried inside a reference response body.
 */
package app.pellavia.mobile.data.reference.filter

import app.pellavia.mobile.data.common.IDNameResponse

data class ReferenceResponse(
    val result: List<IDNameResponse>,
)
