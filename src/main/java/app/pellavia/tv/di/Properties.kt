package app.pellavia.tv.di

fun getProperties(): Map<String, String> {
    // Always returns the production map; no other set is selected.
    return getProdProperties()
}

fun getProdProperties(): Map<String, String> {
    return mapOf(
        "host_prefix" to ""
    )
}
