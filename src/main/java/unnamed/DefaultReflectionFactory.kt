/*
 * Supplies kotlin.reflect views of compiler-generated references and classes without a full
 * reflection runtime. Property and function references are returned as the same objects, typed as
 * their reflect interfaces. Java classes and packages are wrapped in ClassReference and
 * PackageReference. Lambdas are described by a string built from their class's first generic
 * interface. ReflectionHelper uses an instance of this class when no richer factory loads, and
 * every method is open so that a subclass can override it.
 */
package unnamed

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.MutablePropertyReference1
import kotlin.jvm.internal.MutablePropertyReference2
import kotlin.jvm.internal.PropertyReference0
import kotlin.jvm.internal.PropertyReference1
import kotlin.jvm.internal.PropertyReference2

// The decompiled names of kotlin-stdlib's reflection types; ReflectionHelper uses them too.
internal typealias wg1 = kotlin.reflect.KFunction<*>
internal typealias ug1 = kotlin.reflect.KClass<*>
internal typealias zf1 = kotlin.jvm.internal.ClassReference
internal typealias vg1 = kotlin.reflect.KDeclarationContainer
internal typealias fg1 = kotlin.jvm.internal.PackageReference
internal typealias yg1 = kotlin.reflect.KMutableProperty0<*>
internal typealias zg1 = kotlin.reflect.KMutableProperty1<*, *>
internal typealias ah1 = kotlin.reflect.KMutableProperty2<*, *, *>
internal typealias ch1 = kotlin.reflect.KProperty0<*>
internal typealias dh1 = kotlin.reflect.KProperty1<*, *>
internal typealias eh1 = kotlin.reflect.KProperty2<*, *, *>
internal typealias cg1 = kotlin.jvm.internal.FunctionBase<*>

@Suppress("MemberVisibilityCanBePrivate")
open class DefaultReflectionFactory {
    open fun functionReference(f: FunctionReference): wg1 = f

    open fun createKClass(javaClass: Class<*>): ug1 = zf1(javaClass)

    open fun createKPackage(javaClass: Class<*>, moduleName: String): vg1 = fg1(javaClass, moduleName)

    open fun mutableProperty0(p: MutablePropertyReference0): yg1 = p

    open fun mutableProperty1(p: MutablePropertyReference1): zg1 = p

    open fun mutableProperty2(p: MutablePropertyReference2): ah1 = p

    open fun property0(p: PropertyReference0): ch1 = p

    open fun property1(p: PropertyReference1): dh1 = p

    open fun property2(p: PropertyReference2): eh1 = p

    open fun renderLambdaSignature(f: cg1): String {
        // Only the first generic interface is read, so a lambda class that implements none throws
        // ArrayIndexOutOfBoundsException. A signature such as
        // kotlin.jvm.functions.Function1<java.lang.String, kotlin.Unit> comes back as
        // Function1<java.lang.String, kotlin.Unit>, and any other signature is returned whole.
        val signature = f.javaClass.genericInterfaces[0].toString()

        val kPrefix = "kotlin.jvm.functions."
        if (signature.startsWith(kPrefix)) {
            return signature.substring(kPrefix.length)
        }

        return signature
    }

    open fun renderLambdaType(f: Lambda<*>): String = renderLambdaSignature(f)
}
