/*
 * A process-wide singleton that holds one mutable access token string, which any code can read or
 * replace.
 */
package app.pellavia.mobile.domain.auth

object TokenHolder {
    var accessToken: String = ""
}
