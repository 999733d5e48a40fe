/*
 * Marker interface for the about screen, declaring no members.
 */
package app.pellavia.mobile.feature.about

interface AboutUs
