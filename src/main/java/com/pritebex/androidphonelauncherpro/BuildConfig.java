package com.pritebex.androidphonelauncherpro;

public final class BuildConfig {
}
