package app.pellavia.mobile.domain.references.trailer

internal interface TrailerRepository
