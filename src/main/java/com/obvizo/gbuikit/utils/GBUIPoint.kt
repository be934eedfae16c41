package com.obvizo.gbuikit.utils

class GBUIPoint(val x: Int, y: Int)
