package com.lanvilor.android.network.model.base

/**
 * The pagination links of a list response; the app reads none of them.
 */
class Links
