/*
 * Subclasses the AndroidX FileProvider unchanged, sharing files through content URIs.
 */
package com.melrodor.utils

import androidx.core.content.FileProvider

class ChatFileProvider : FileProvider()
