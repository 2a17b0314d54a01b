/*
 * Mutable holder of an account, its password and a time value.
 */
package com.galravex.lib.db.login

class PasswordLoginBean(var account: String, var password: String, var time: Long)
