/*
 * An empty class that declares no properties or members.
 */
package app.pellavia.mobile.domain.collection.model

class CollectionRequest
