// Stand-in for Yandex DivKit's image download callback (com.yandex.div, not served).
package com.yandex.div.core.images

open class DivImageDownloadCallback
