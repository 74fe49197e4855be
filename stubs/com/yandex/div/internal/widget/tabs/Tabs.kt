// Stand-in for Yandex DivKit's tab height calculators (com.yandex.div, not served): plain types.
package com.yandex.div.internal.widget.tabs

import android.view.ViewGroup

interface HeightCalculatorFactory {
    fun getCardHeightCalculator(
        viewGroup: ViewGroup, measureTabHeightFn: MeasureTabHeightFn, getTabCountFn: GetTabCountFn
    ): ViewPagerFixedSizeLayout.HeightCalculator

    interface MeasureTabHeightFn
    interface GetTabCountFn
}

class ViewPagerFixedSizeLayout {
    interface HeightCalculator
}

/**
 * Like MaxCardHeightCalculator below, this only stores its arguments and measures nothing, unlike
 * DivKit's calculators, which size the tab pager through them.
 */
class DynamicCardHeightCalculator(
    val viewGroup: ViewGroup, val measureTabHeightFn: HeightCalculatorFactory.MeasureTabHeightFn,
    val getTabCountFn: HeightCalculatorFactory.GetTabCountFn
) : ViewPagerFixedSizeLayout.HeightCalculator

class MaxCardHeightCalculator(
    val viewGroup: ViewGroup, val measureTabHeightFn: HeightCalculatorFactory.MeasureTabHeightFn,
    val getTabCountFn: HeightCalculatorFactory.GetTabCountFn
) : ViewPagerFixedSizeLayout.HeightCalculator
