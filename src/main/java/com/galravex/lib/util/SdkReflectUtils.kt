/*
 * Loads classes by name through the thread's context class loader, or this object's own loader
 * when that is null, and caches them; it then calls methods and constructors and reads or writes
 * fields by name. A method or constructor is chosen by scoring every candidate whose parameter
 * list fits the runtime arguments, and the lowest total wins. A static call that finds no static
 * method falls back to a static INSTANCE or Companion field and calls the instance method on that
 * object. Most public calls log and return null or false on failure, while callStaticResult
 * returns the cause inside a Result. classCache is the only shared state.
 */
package com.galravex.lib.util

import com.galravex.lib.util.log.GMLogUtils
import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.util.ArrayDeque
import java.util.concurrent.ConcurrentHashMap

/**
 * SDK 专用反射工具（不对外暴露）。
 */
internal object SdkReflectUtils {

    private const val TAG = "SdkReflect"

    /**
     * The loader is part of the key, so one class name loaded through two loaders is cached as two
     * entries; a null loader is a valid key.
     */
    private data class ClassCacheKey(
        val className: String,
        val classLoader: ClassLoader?
    )

    /**
     * Only successful loads are stored and nothing is evicted, so a missing class is looked up
     * again on every call.
     */
    private val classCache = ConcurrentHashMap<ClassCacheKey, Class<*>>()

    /**
     * 调用实例方法（实例为 null 返回 null，仅在成功调用时强转返回）
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> call(instance: Any?, methodName: String, vararg args: Any?): T? {
        /**
         * A null instance, or no method whose parameters fit, returns null without logging; only
         * thrown errors reach the log.
         */
        val inst = instance ?: return null
        return try {
            // requireStatic = false leaves static methods out. T is erased, so the cast below is
            // not checked here; a wrong type shows up at the caller's use site.
            val m = findMethod(inst.javaClass, methodName, args, requireStatic = false) ?: return null
            // Exceptions thrown by the target method arrive wrapped in InvocationTargetException
            // and are logged below in that form.
            m.isAccessible = true
            m.invoke(inst, *args) as T
        } catch (t: Throwable) {
            GMLogUtils.w(
                TAG,
                "call failed: ${inst.javaClass.name}#$methodName," +
                    "$t"
            )
            null
        }
    }

    /**
     * 调用静态方法
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> callStatic(className: String, methodName: String, vararg args: Any?): T? {
        val cls = loadClass(className) ?: return null
        return try {
            val m = findMethod(cls, methodName, args, requireStatic = true)
            if (m != null) {
                m.isAccessible = true
                m.invoke(null, *args) as T
            } else {
                // Kotlin objects and companion objects expose their functions as instance methods,
                // so they are tried through the singleton. A failure in there is logged by call
                // and comes back as null.
                callKotlinSingleton(cls, methodName, args) as? T
            }
        } catch (t: Throwable) {
            GMLogUtils.w(
                TAG,
                "callStatic failed: $className#$methodName," +
                    "$t"
            )
            null
        }
    }

    /**
     * 调用静态方法（携带“真实异常”）
     */
    fun <T> callStaticResult(
        className: String,
        methodName: String,
        vararg args: Any?
    ): Result<T?> {
        // loadClass has already logged the real cause; the caller only gets a
        // ClassNotFoundException that carries the name.
        val cls = loadClass(className)
            ?: return Result.failure(ClassNotFoundException(className))

        return try {
            val m = findMethod(cls, methodName, args, requireStatic = true)
            if (m != null) {
                m.isAccessible = true
                Result.success(m.invoke(null, *args) as T?)
            } else {
                // The helper returns null only when no singleton field exists; a singleton that
                // lacks the method yields its own NoSuchMethodException.
                callKotlinSingletonResult<T>(cls, className, methodName, args)
                    ?: Result.failure(
                        NoSuchMethodException("$className#$methodName")
                    )
            }
        } catch (t: InvocationTargetException) {
            // Unwraps the exception so the caller sees what the target method itself threw.
            Result.failure(t.targetException ?: t)
        } catch (t: Throwable) {
            Result.failure(t)
        }
    }

    private fun callKotlinSingleton(cls: Class<*>, methodName: String, args: Array<out Any?>): Any? {
        val instance = getKotlinSingletonInstance(cls) ?: return null
        return call<Any?>(instance, methodName, *args)
    }

    /**
     * This does the same lookup as call but keeps the exception in the Result instead of logging
     * it.
     */
    private fun <T> callKotlinSingletonResult(
        cls: Class<*>,
        className: String,
        methodName: String,
        args: Array<out Any?>
    ): Result<T?>? {
        val instance = getKotlinSingletonInstance(cls) ?: return null
        return try {
            // The search uses the singleton's runtime class; for a companion object that is the
            // companion's class, not cls.
            val m = findMethod(instance.javaClass, methodName, args, requireStatic = false)
            if (m == null) {
                Result.failure(NoSuchMethodException("$className#$methodName"))
            } else {
                m.isAccessible = true
                Result.success(m.invoke(instance, *args) as T?)
            }
        } catch (t: InvocationTargetException) {
            Result.failure(t.targetException ?: t)
        } catch (t: Throwable) {
            Result.failure(t)
        }
    }

    /**
     * INSTANCE is checked first, then Companion. A class with neither field gives null, and the
     * callers treat that as "no singleton".
     */
    private fun getKotlinSingletonInstance(cls: Class<*>): Any? {
        return getStaticObjectField(cls, "INSTANCE")
            ?: getStaticObjectField(cls, "Companion")
    }

    private fun getStaticObjectField(cls: Class<*>, fieldName: String): Any? {
        // runCatching is inline, so each `return null` inside returns from getStaticObjectField
        // itself. Any exception becomes null.
        return runCatching {
            val f = findField(cls, fieldName) ?: return null
            // A non-static field that happens to be named INSTANCE or Companion is ignored.
            if (!Modifier.isStatic(f.modifiers)) return null
            f.isAccessible = true
            f.get(null)
        }.getOrNull()
    }

    fun loadClass(className: String): Class<*>? {
        val loader = Thread.currentThread().contextClassLoader ?: SdkReflectUtils::class.java.classLoader
        val key = ClassCacheKey(className, loader)
        // A cache hit skips Class.forName entirely.
        classCache[key]?.let { return it }

        return try {
            // 不执行类的静态初始化
            val cls = Class.forName(className, /* initialize = */ false, loader)
            // Two threads that miss together both call forName and both store; the last write
            // stays.
            classCache[key] = cls
            cls
        } catch (t: Throwable) {
            GMLogUtils.w(TAG, "loadClass failed: $className,$t")
            null
        }
    }

    /**
     * 判断是否存在指定类名
     */
    fun classExists(className: String): Boolean = loadClass(className) != null

    /**
     * Only constructors declared by cls are scored. When none fits the arguments, the result is
     * null without logging.
     */
    fun <T> newInstance(className: String, vararg args: Any?): T? {
        val cls = loadClass(className) ?: return null
        return try {
            val ctor: Constructor<*>? = findConstructor(cls, args)
            if (ctor == null) return null
            ctor.isAccessible = true
            @Suppress("UNCHECKED_CAST")
            ctor.newInstance(*args) as T
        } catch (t: Throwable) {
            GMLogUtils.w(TAG, "newInstance failed: $className,$t")
            null
        }
    }

    fun <T> getField(instance: Any?, fieldName: String): T? {
        val inst = instance ?: return null
        return try {
            val f = findField(inst.javaClass, fieldName) ?: return null
            // findField returns the nearest declaration up the chain, so a static field with that
            // name makes this return null even if an instance field of the same name exists higher
            // up.
            if (Modifier.isStatic(f.modifiers)) return null
            f.isAccessible = true
            @Suppress("UNCHECKED_CAST")
            f.get(inst) as T
        } catch (t: Throwable) {
            GMLogUtils.w(TAG, "getField failed: ${inst.javaClass.name}#$fieldName,$t")
            null
        }
    }

    /**
     * Constructor, method and field access all load the class with initialize = false, so static
     * initializers run on the first real access here, not in loadClass.
     */
    fun <T> getStaticField(className: String, fieldName: String): T? {
        val cls = loadClass(className) ?: return null
        return try {
            val f = findField(cls, fieldName) ?: return null
            if (!Modifier.isStatic(f.modifiers)) return null
            f.isAccessible = true
            @Suppress("UNCHECKED_CAST")
            f.get(null) as T
        } catch (t: Throwable) {
            GMLogUtils.w(TAG, "getStaticField failed: $className#$fieldName,$t")
            null
        }
    }

    /**
     * 设置实例字段（非 static）
     */
    fun setField(instance: Any?, fieldName: String, value: Any?): Boolean {
        val inst = instance ?: return false
        return try {
            // A value of the wrong type makes set throw IllegalArgumentException, which is logged
            // and reported as false.
            val f = findField(inst.javaClass, fieldName) ?: return false
            if (Modifier.isStatic(f.modifiers)) return false
            f.isAccessible = true
            f.set(inst, value)
            true
        } catch (t: Throwable) {
            GMLogUtils.w(TAG, "setField failed: ${inst.javaClass.name}#$fieldName,$t")
            false
        }
    }

    /**
     * 设置静态字段（static）
     */
    fun setStaticField(className: String, fieldName: String, value: Any?): Boolean {
        val cls = loadClass(className) ?: return false
        return try {
            val f = findField(cls, fieldName) ?: return false
            if (!Modifier.isStatic(f.modifiers)) return false
            f.isAccessible = true
            f.set(null, value)
            true
        } catch (t: Throwable) {
            GMLogUtils.w(TAG, "setStaticField failed: $className#$fieldName,$t")
            false
        }
    }

    /**
     * getDeclaredField also sees private fields, and the walk runs up the superclass chain only.
     * Interfaces are not searched, so interface constants are not found. A subclass field shadows
     * a superclass field of the same name.
     */
    private fun findField(cls: Class<*>?, fieldName: String): Field? {
        var cur: Class<*>? = cls
        while (cur != null) {
            try {
                return cur.getDeclaredField(fieldName)
            } catch (_: NoSuchFieldException) {
                cur = cur.superclass
            }
        }
        return null
    }

    /**
     * requireStatic = null accepts both static and instance methods. For call(x, "f", 5), the
     * argument is an Integer: f(int) scores 0, f(long) scores 20 by widening, and f(Object) scores
     * 3 (1 plus distance 2 via Number), so f(int) is chosen. Overridden methods appear once per
     * declaring class with equal scores; the subclass copy comes first.
     */
    private fun findMethod(
        cls: Class<*>,
        methodName: String,
        args: Array<out Any?>,
        requireStatic: Boolean? = null
    ): Method? {
        // 收集类及其接口、父类所有方法，按“匹配得分”选择最优匹配（同分取先出现者）
        return collectMethods(cls)
            .asSequence()
            .filter { it.name == methodName }
            .filter { method ->
                if (requireStatic == null) true else (Modifier.isStatic(method.modifiers) == requireStatic)
            }
            .mapNotNull { method ->
                val score = matchParameterScore(method.parameterTypes, args) ?: return@mapNotNull null
                method to score
            }
            .minByOrNull { it.second }
            ?.first
    }

    /**
     * As in findMethod, the lowest score wins and the first one found wins a tie;
     * declaredConstructors also includes private constructors.
     */
    private fun findConstructor(cls: Class<*>, args: Array<out Any?>): Constructor<*>? {
        return cls.declaredConstructors
            .mapNotNull { ctor ->
                val score = matchParameterScore(ctor.parameterTypes, args) ?: return@mapNotNull null
                ctor to score
            }
            .minByOrNull { (_, score) -> score }
            ?.first
    }

    /**
     * 返回 null 表示不匹配；否则返回“匹配得分”（越小越好）
     */
    private fun matchParameterScore(paramTypes: Array<Class<*>>, args: Array<out Any?>): Int? {
        // Arity must match exactly, so a varargs parameter is matched only when an array is passed
        // in that slot.
        if (paramTypes.size != args.size) return null

        var score = 0
        for (i in paramTypes.indices) {
            val paramType = paramTypes[i]
            val arg = args[i]

            // One parameter that does not fit rejects the whole candidate. Otherwise the scores
            // add up: (null, 5) against (String, int) gives 100 + 0 = 100.
            score += singleParameterScore(paramType, arg) ?: return null
        }
        return score
    }

    private fun singleParameterScore(paramType: Class<*>, arg: Any?): Int? {
        if (arg == null) {
            // null 允许匹配引用类型（不含基本类型）
            return if (!paramType.isPrimitive) 100 else null
        }

        // arg is a boxed object, so argClass is already a wrapper. Wrapping paramType lets an int
        // parameter match an Integer argument with score 0.
        val argClass = wrapPrimitive(arg.javaClass)
        val paramWrapped = wrapPrimitive(paramType)

        if (paramWrapped == argClass) return 0
        if (paramWrapped.isAssignableFrom(argClass)) {
            // For example, an ArrayList argument into a List parameter gives 1 + 1 = 2, and into
            // Object gives 1 + 2 = 3 via AbstractList, AbstractCollection and Object... the
            // shortest path wins, so the superclass route to Object costs its depth.
            return 1 + typeDistance(argClass, paramWrapped)
        }

        // primitive widening（Java 语义）
        if (paramType.isPrimitive && canPrimitiveWiden(paramType, argClass)) {
            return 20
        }

        return null
    }

    private fun canPrimitiveWiden(param: Class<*>, argWrapped: Class<*>): Boolean {
        // An argument that is not a primitive wrapper cannot widen. Boolean falls into the else
        // branch and never widens.
        val argPrim = unwrapPrimitive(argWrapped) ?: return false
        return when (argPrim) {
            Byte::class.javaPrimitiveType ->
                param in arrayOf<Class<*>?>(Short::class.javaPrimitiveType, Int::class.javaPrimitiveType, Long::class.javaPrimitiveType, Float::class.javaPrimitiveType, Double::class.javaPrimitiveType)
            Short::class.javaPrimitiveType ->
                param in arrayOf<Class<*>?>(Int::class.javaPrimitiveType, Long::class.javaPrimitiveType, Float::class.javaPrimitiveType, Double::class.javaPrimitiveType)
            Char::class.javaPrimitiveType ->
                param in arrayOf<Class<*>?>(Int::class.javaPrimitiveType, Long::class.javaPrimitiveType, Float::class.javaPrimitiveType, Double::class.javaPrimitiveType)
            Int::class.javaPrimitiveType ->
                param in arrayOf<Class<*>?>(Long::class.javaPrimitiveType, Float::class.javaPrimitiveType, Double::class.javaPrimitiveType)
            Long::class.javaPrimitiveType ->
                param in arrayOf<Class<*>?>(Float::class.javaPrimitiveType, Double::class.javaPrimitiveType)
            Float::class.javaPrimitiveType ->
                param == Double::class.javaPrimitiveType
            else -> false
        }
    }

    /**
     * A breadth-first walk over superclass and interface edges, so the depth returned is the
     * fewest steps from `from` up to `to`.
     */
    private fun typeDistance(from: Class<*>, to: Class<*>): Int {
        if (from == to) return 0

        val visited = HashSet<Class<*>>()
        val queue = ArrayDeque<Pair<Class<*>, Int>>()
        queue.add(from to 0)
        visited.add(from)

        while (queue.isNotEmpty()) {
            val (cur, depth) = queue.removeFirst()
            if (cur == to) return depth

            cur.superclass?.let { next ->
                if (visited.add(next)) queue.add(next to (depth + 1))
            }
            cur.interfaces.forEach { next ->
                if (visited.add(next)) queue.add(next to (depth + 1))
            }
        }

        // 兜底：不可达则给一个较大的惩罚值
        return 50
    }

    /**
     * Maps a wrapper class to its primitive type; only canPrimitiveWiden uses it.
     */
    private fun unwrapPrimitive(type: Class<*>): Class<*>? = when (type) {
        java.lang.Boolean::class.java -> Boolean::class.javaPrimitiveType
        java.lang.Byte::class.java -> Byte::class.javaPrimitiveType
        java.lang.Short::class.java -> Short::class.javaPrimitiveType
        java.lang.Integer::class.java -> Int::class.javaPrimitiveType
        java.lang.Long::class.java -> Long::class.javaPrimitiveType
        java.lang.Float::class.java -> Float::class.javaPrimitiveType
        java.lang.Double::class.java -> Double::class.javaPrimitiveType
        java.lang.Character::class.java -> Char::class.javaPrimitiveType
        Void::class.java -> Void.TYPE
        else -> null
    }

    /**
     * A non-primitive type is returned unchanged, so this is the identity for reference types.
     */
    private fun wrapPrimitive(type: Class<*>): Class<*> = when (type) {
        Boolean::class.javaPrimitiveType -> java.lang.Boolean::class.java
        Byte::class.javaPrimitiveType -> java.lang.Byte::class.java
        Short::class.javaPrimitiveType -> java.lang.Short::class.java
        Int::class.javaPrimitiveType -> java.lang.Integer::class.java
        Long::class.javaPrimitiveType -> java.lang.Long::class.java
        Float::class.javaPrimitiveType -> java.lang.Float::class.java
        Double::class.javaPrimitiveType -> java.lang.Double::class.java
        Char::class.javaPrimitiveType -> java.lang.Character::class.java
        Void.TYPE -> Void::class.java
        else -> type
    }

    /**
     * Collects the class's own declared methods, then each interface subtree depth-first, then the
     * superclass chain; that order decides ties in findMethod. Private superclass methods are
     * included too.
     */
    private fun collectMethods(cls: Class<*>): List<Method> {
        val out = ArrayList<Method>()
        val visitedTypes = HashSet<Class<*>>()
        fun visit(c: Class<*>?) {
            if (c == null) return
            // Skips interfaces that are reached by more than one path, so their methods are added
            // only once.
            if (!visitedTypes.add(c)) return

            out.addAll(c.declaredMethods)
            c.interfaces.forEach { visit(it) }
            visit(c.superclass)
        }
        visit(cls)
        return out
    }
}
