/*
 * Implements AboutUs, holding only a back callback the caller supplies.
 */
package app.pellavia.mobile.feature.about.integratiion

import app.pellavia.mobile.feature.about.AboutUs

class AboutUsComponent(
    val onBackClicked: () -> Unit
) : AboutUs
