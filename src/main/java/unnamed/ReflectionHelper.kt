/*
 * Forwards reflection requests to one factory chosen when the object initializes. That factory is
 * kotlin-reflect's ReflectionFactoryImpl if it can be loaded and is a DefaultReflectionFactory,
 * and otherwise a plain DefaultReflectionFactory. The property and function reference methods call
 * the factory but return the reference they were given. createKPackage always passes an empty
 * module name.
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

object ReflectionHelper {
    val factory: DefaultReflectionFactory =
            try {
                // Only these four exceptions select the fallback. Any other exception from loading
                // or constructing the class escapes the object's initialization.
                Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance() as DefaultReflectionFactory
            } catch (e: ClassCastException) {
                null
            } catch (e: ClassNotFoundException) {
                null
            } catch (e: InstantiationException) {
                null
            } catch (e: IllegalAccessException) {
                null
            } ?: DefaultReflectionFactory()

    /**
     * The factory's result is discarded, so callers get f itself whichever factory is in use; the
     * other reference methods below do the same.
     */
    fun functionReference(f: FunctionReference): wg1 {
        factory.functionReference(f)
        return f
    }

    fun createKClass(jClass: Class<*>): ug1 = factory.createKClass(jClass)

    fun createKPackage(jClass: Class<*>): vg1 = factory.createKPackage(jClass, "")

    fun mutableProperty0(f: MutablePropertyReference0): yg1 {
        factory.mutableProperty0(f)
        return f
    }

    fun mutableProperty1(f: MutablePropertyReference1): zg1 {
        factory.mutableProperty1(f)
        return f
    }

    fun mutableProperty2(f: MutablePropertyReference2): ah1 {
        factory.mutableProperty2(f)
        return f
    }

    fun property0(f: PropertyReference0): ch1 {
        factory.property0(f)
        return f
    }

    fun property1(f: PropertyReference1): dh1 {
        factory.property1(f)
        return f
    }

    fun property2(f: PropertyReference2): eh1 {
        factory.property2(f)
        return f
    }

    fun renderLambdaSignature(f: cg1): String = factory.renderLambdaSignature(f)

    fun renderLambdaType(f: Lambda<*>): String = factory.renderLambdaType(f)
}
