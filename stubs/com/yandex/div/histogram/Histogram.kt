// Stand-in for Yandex DivKit's histograms (com.yandex.div, not served): nothing is measured or reported.
package com.yandex.div.histogram

import org.json.JSONObject

interface HistogramFilter {
    fun report(histogramName: String): Boolean

    companion object {
        /** The filter that reports every histogram. */
        fun a(histogramName: String) = true
        /** The filter that reports none. */
        fun b(histogramName: String) = false
    }
}

class DivParsingHistogramReporterImpl {
    companion object {
        fun a(json: JSONObject, reporter: DivParsingHistogramReporterImpl, url: String, message: String) {}
    }
}

interface CpuUsageHistogramReporter {
    object NoOp : CpuUsageHistogramReporter {
        @JvmStatic
        fun a() {}
    }
}
