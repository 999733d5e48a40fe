/*
 * Copies each field of a domain Dubber one to one into a DubberParcel, with no conversion.
 */
package app.pellavia.tv.mapper

import app.pellavia.mobile.common.ui.models.DubberParcel
import app.pellavia.mobile.domain.references.dubber.Dubber

fun Dubber.mapToDubberParcel(): DubberParcel = DubberParcel(
    id = this.id,
    name = this.name,
    language = this.language,
    isMostViewed = this.isMostViewed,
    isDirectorsCut = this.isDirectorsCut
)
