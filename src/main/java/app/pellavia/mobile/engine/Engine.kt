/*
 * Declares one suspending parse step from a string input to a string Result.
 */
package app.pellavia.mobile.engine

interface Engine {

    suspend fun parse(engine: String): Result<String>
}
