package com.braroto.oss.barista.tabs

/**
 * A tab of ANTabBar; tabs with the same name and slug are the same tab.
 */
data class ANTabBarItem(val name: String, val slug: String)
