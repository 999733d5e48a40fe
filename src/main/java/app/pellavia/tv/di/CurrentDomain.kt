/*
 * Holds an endpoint base and host together as one value.
 */
package app.pellavia.tv.di

data class CurrentDomain(
    val endpointBase: String,
    val host: String,
)
