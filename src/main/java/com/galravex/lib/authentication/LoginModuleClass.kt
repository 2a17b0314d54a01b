/*
 * Reaches the login module by reflection: loginClass() looks up the login service class by name
 * and stores it, and the other two calls make a new instance of it on every call and invoke the
 * named method with the SDK context.
 */
package com.galravex.lib.authentication

import android.content.Context
import com.galravex.lib.SDKContextHolder

/**
 * 登录模块反射调用类
 */
object LoginModuleClass {
    private var loginClass: Class<*>? = null

    fun getUserId(): String {
        loginClass?.let {
            val getUserIdMethod = it.getMethod("getUserId", Context::class.java)
            getUserIdMethod?.let { method ->
                return method.invoke(it.newInstance(), SDKContextHolder.getContext()) as String
            }
        }
        // Returned when loginClass() has not yet run or did not manage to load the class.
        return ""
    }

    fun loginClass() {
        try {
            loginClass = Class.forName("com.galravex.login.LoginModuleService")
        } catch (e: Throwable) {
        }
    }

    fun loginModuleInit(initModule: Int) {
        loginClass?.let {
            val loginModuleInit =
                it.getMethod("loginModuleInit", Context::class.java, Int::class.java)
            loginModuleInit?.let { method ->
                method.invoke(it.newInstance(), SDKContextHolder.getContext(), initModule)
            }
        }
    }
}
