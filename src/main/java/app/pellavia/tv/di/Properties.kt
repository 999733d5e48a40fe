package app.pellavia.tv.di

/**
 * The Koin properties passed at startup; networkModule reads "host_prefix" from them.
 */
@JvmField
val properties: Map<String, String> = getProperties()

fun getProperties(): Map<String, String> {
    // Always returns the production map; no other set is selected.
    return getProdProperties()
}

fun getProdProperties(): Map<String, String> {
    return mapOf(
        "host_prefix" to ""
    )
}
