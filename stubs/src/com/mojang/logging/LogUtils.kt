// Stand-in for Mojang's logging helper (see README): hands on to slf4j.
package com.mojang.logging

import org.slf4j.Logger
import org.slf4j.LoggerFactory

object LogUtils {
    fun getLogger(): Logger =
        LoggerFactory.getLogger(StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).callerClass)
}
