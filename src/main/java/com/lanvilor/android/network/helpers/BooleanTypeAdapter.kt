/*
 * Converts JSON booleans, numbers and strings to Boolean for Gson, and writes Booleans back as
 * plain JSON booleans or null.
 */
package com.lanvilor.android.network.helpers

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * GSON adapter reading booleans from boolean, number or string json values
 */
class BooleanTypeAdapter : TypeAdapter<Boolean?>() {

  override fun write(out: JsonWriter, value: Boolean?) {
    if (value == null) {
      out.nullValue()
    } else {
      out.value(value)
    }
  }

  override fun read(input: JsonReader): Boolean? {
    return when (val token = input.peek()) {
      JsonToken.BOOLEAN -> input.nextBoolean()

      JsonToken.NULL -> {
        input.nextNull()
        null
      }

      // Only whole numbers are read: 0 gives false, 1 or 5 give true, and 1.5 makes nextInt throw.
      JsonToken.NUMBER -> input.nextInt() != 0
      // parseBoolean is true only for "true" in any letter case, so "1" or "yes" give false.
      JsonToken.STRING -> java.lang.Boolean.parseBoolean(input.nextString())

      else -> throw IllegalStateException("Expected BOOLEAN or NUMBER but was " + token)
    }
  }
}
