package com.melrodor.contacts

/**
 * Listener given to MultipleContactsAdapter by the screen that hosts it. The adapter keeps the
 * checked contacts itself, so the listener declares no callbacks.
 */
interface MultipleContactsAdapterListener
