// Stand-in for AppMetrica's reporter-extension module (not served): the one member a merged library
// branch of app/search/ViewActionRunnable calls; it does nothing.
package io.appmetrica.analytics.reporterextension.internal

import io.appmetrica.analytics.modulesapi.internal.client.ClientContext

object ReporterExtensionClientModuleEntryPoint {
    @JvmStatic
    fun b(clientContext: ClientContext) {
    }
}
