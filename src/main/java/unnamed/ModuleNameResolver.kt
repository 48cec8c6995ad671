/*
 * Looks up the Java module name of a continuation's class by reflection, chaining Class.getModule,
 * Module.getDescriptor and ModuleDescriptor.name. The three Method handles are resolved once and
 * kept in cachedModuleInfo. If any lookup throws, the fallbackModuleInfo sentinel is cached
 * instead, and every later call returns null without retrying.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PARAMETER_TYPE")

package unnamed

import java.lang.reflect.Method

import kotlin.coroutines.jvm.internal.BaseContinuationImpl

object ModuleNameResolver {
    val fallbackModuleInfo = ModuleInfo(null, null, null)

    var cachedModuleInfo: ModuleInfo? = null

    fun loadModuleInfo(continuation: BaseContinuationImpl): ModuleInfo = try {
        val getModuleMethod = Class::class.java.getDeclaredMethod("getModule")
        val getDescriptorMethod = continuation.javaClass.classLoader.loadClass("java.lang.Module").getDeclaredMethod("getDescriptor")
        val nameMethod = continuation.javaClass.classLoader.loadClass("java.lang.module.ModuleDescriptor").getDeclaredMethod("name")
        ModuleInfo(getModuleMethod, getDescriptorMethod, nameMethod)
    } catch (e: Exception) {
        fallbackModuleInfo
    }.also { cachedModuleInfo = it }

    fun getModuleName(continuation: BaseContinuationImpl): String? {
        val moduleInfo = cachedModuleInfo ?: loadModuleInfo(continuation)
        // The sentinel is matched by identity. A class in an unnamed module has a null descriptor,
        // which also ends the chain below as null.
        if (moduleInfo === fallbackModuleInfo) return null
        return (moduleInfo.getModuleMethod?.invoke(continuation.javaClass))
                ?.let { moduleInfo.getDescriptorMethod?.invoke(it) }
                ?.let { moduleInfo.nameMethod?.invoke(it) as? String }
    }

    class ModuleInfo(
            val getModuleMethod: Method?,
            val getDescriptorMethod: Method?,
            val nameMethod: Method?
    )
}
