/*
 * Suspending source of the genre, country and dubber choice lists, each returned as FilterItem
 * entries.
 */
package app.pellavia.mobile.domain.references.filter.repository

import app.pellavia.mobile.domain.references.filter.model.FilterItem

interface FilterReferenceRepository {

    suspend fun getGenreReference(): List<FilterItem>

    suspend fun getCountryReference(): List<FilterItem>

    suspend fun getDubberReference(): List<FilterItem>
}
