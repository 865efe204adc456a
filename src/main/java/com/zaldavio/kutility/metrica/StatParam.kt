package com.zaldavio.kutility.metrica

/**
 * Marks an event field that BaseEvent sends as a parameter.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class StatParam
