/*
 * Maps a dubber API record to the domain Dubber, turning its id into a string and copying the name
 * and watch count.
 */
package app.pellavia.mobile.data.reference.dubber.mapper

import app.pellavia.mobile.data.reference.dubber.model.DubbersResponse
import app.pellavia.mobile.domain.references.dubber.Dubber

fun DubbersResponse.mapToDubber(isMostViewed: Boolean = false): Dubber {
    return Dubber(id.toString(), name, null, watchCount, isMostViewed, false)
}
