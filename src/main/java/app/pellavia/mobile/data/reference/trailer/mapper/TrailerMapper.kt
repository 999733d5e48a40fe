/*
 * Converts a trailer response into the domain TrailerDTO, carrying over only its url.
 */
package app.pellavia.mobile.data.reference.trailer.mapper

import app.pellavia.mobile.data.reference.trailer.model.TrailerResponse
import app.pellavia.mobile.domain.references.trailer.TrailerDTO

fun TrailerResponse.mapToTrailerDTO(): TrailerDTO {
    return TrailerDTO(url)
}
