/*
 * Returns the boxed wrapper class for a KClass whose Java class is primitive, and returns the Java
 * class unchanged otherwise.
 */
package unnamed

import kotlin.reflect.KClass

public val <T : Any> KClass<T>.javaObjectType: Class<T>
    get() {
        val thisClass = this.java
        if (!thisClass.isPrimitive) return thisClass
        // Matches on the primitive's Java name, so Int::class, whose java is the primitive int,
        // yields java.lang.Integer. The casts are unchecked.
        when (thisClass.name) {
            "boolean" -> return java.lang.Boolean::class.java as Class<T>
            "char" -> return java.lang.Character::class.java as Class<T>
            "byte" -> return java.lang.Byte::class.java as Class<T>
            "short" -> return java.lang.Short::class.java as Class<T>
            "int" -> return java.lang.Integer::class.java as Class<T>
            "float" -> return java.lang.Float::class.java as Class<T>
            "long" -> return java.lang.Long::class.java as Class<T>
            "double" -> return java.lang.Double::class.java as Class<T>
            "void" -> return java.lang.Void::class.java as Class<T>
        }
        return thisClass
    }
