/*
 * Top-level JSON wrapper whose "schema" array holds one Schema per tab.
 */
package app.pellavia.mobile.data.schema.model

import com.google.gson.annotations.SerializedName

data class RecyclerSchemaData(
    @SerializedName("schema")
    val schema: List<Schema>
)
