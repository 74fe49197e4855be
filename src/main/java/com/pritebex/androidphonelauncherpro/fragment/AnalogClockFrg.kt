/*
 * Inflates the fragment_analog_clock layout into the given container without attaching it, and
 * adds no behavior of its own.
 */
package com.pritebex.androidphonelauncherpro.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.pritebex.androidphonelauncherpro.R

class AnalogClockFrg : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_analog_clock, container, false)
    }
}
