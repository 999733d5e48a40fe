package app.pellavia.mobile.domain.references.dubber

interface DubberRepository {
}
