/*
 * Joins the non-null arguments with the divider, skipping nulls entirely.
 */
package app.pellavia.tv.extention

fun createStringWithDivider(divider: String, vararg args: String?): String {
    return args.filterNotNull().joinTo(StringBuilder(""), divider).toString()
}
