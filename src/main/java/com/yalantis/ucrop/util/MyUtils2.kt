/*
 * Declares an empty class with no members, state or behavior.
 */
package com.yalantis.ucrop.util

class MyUtils2
