/*
 * Implements SharedPreferences over an ordinary private preferences file whose keys and values are
 * both stored as Base64 text of AES-encrypted bytes. SecureEditor packs each value into a byte
 * buffer headed by a DataType id, encrypts it and saves it as a string under the encrypted key.
 * Reads encrypt the requested key again, look it up, decrypt the value and unpack it by its id.
 * Null strings and null string sets are written as a marker and come back as null. Change
 * listeners live in a local list fed by one forwarder on the underlying file, which decrypts each
 * changed key first.
 */
package com.callalin.core.preference

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.callalin.core.toylog.ToyLog
import com.callalin.core.util.CipherUtil
import com.callalin.core.util.convertToString
import java.nio.ByteBuffer
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.LazyThreadSafetyMode

class SecureSharedPreference constructor(context: Context, fileName: String) : SharedPreferences {

    companion object {
        /**
         * Written in place of a null string or null string set; on read, a string or a one-element
         * set equal to it comes back as null, so a real value equal to the marker also reads as
         * null.
         */
        private const val NULL_STRING = "__NULL__"

        /**
         * Key bytes passed to CipherUtil for every key and value encryption and decryption.
         */
        private val CRYPT_KEY_BYTES = "SecureSharedPreference".toByteArray()

        /**
         * Returns null when CipherUtil returns null; otherwise encodes without line breaks, so the
         * result is a single-line string usable as a preference key.
         */
        private fun encryptUsingAES(src: ByteArray): String? {
            return CipherUtil.encryptWithAES128(CRYPT_KEY_BYTES, src)?.let { encryptedSrc ->
                Base64.encodeToString(encryptedSrc, Base64.NO_WRAP)
            }
        }

        /**
         * A null input gives null without calling CipherUtil; otherwise the Base64 text is decoded
         * and passed to CipherUtil.
         */
        private fun decryptUsingAES(encrypted: String?): ByteArray? {
            return encrypted?.let {
                val encryptedBytes = Base64.decode(it.toByteArray(), Base64.NO_WRAP)
                CipherUtil.decryptWithAES128(CRYPT_KEY_BYTES, encryptedBytes)
            }
        }
    }

    /**
     * The file is opened on first use rather than when this object is built.
     */
    private val sharedPreferences: SharedPreferences by lazy(LazyThreadSafetyMode.NONE) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
    }

    /**
     * These ids are the first four bytes of every stored payload; the editor writes them and
     * fromInt matches them back, so renumbering one makes existing entries read as absent.
     */
    private enum class DataType(val value: Int) {
        STRING(0x00),
        STRING_SET(0x01),
        INT(0x02),
        LONG(0x03),
        FLOAT(0x04),
        BOOLEAN(0x05);

        companion object {
            /**
             * Unknown ids give null, which getDecryptedObject treats as no value.
             */
            fun fromInt(value: Int): DataType? {
                return when (value) {
                    0x00 -> STRING
                    0x01 -> STRING_SET
                    0x02 -> INT
                    0x03 -> LONG
                    0x04 -> FLOAT
                    0x05 -> BOOLEAN
                    else -> null
                }
            }
        }
    }

    /**
     * Returns null when the entry is missing, fails to decrypt, has an unknown id or holds the
     * marker; the typed getters then cast the result and fall back to their defaults. An entry is
     * found only if encrypting key now yields the same text as when it was written.
     */
    private fun getDecryptedObject(key: String): Any? {
        encryptUsingAES(key.toByteArray())?.let {
            val encryptedString = sharedPreferences.getString(it, null)
            if (encryptedString == null) {
                ToyLog.dd("[getDecryptedObject] cached value is null. key:$key encryptedKey:[$it]")
                return null
            }

            decryptUsingAES(encryptedString)?.let { decryptedBytes ->
                // Stored layout: type id (Int) followed by the type-specific payload
                val buffer = ByteBuffer.wrap(decryptedBytes)
                buffer.position(0)

                val typeValue = buffer.getInt()
                val dataType = DataType.fromInt(typeValue)

                when (dataType) {
                    DataType.STRING -> {
                        // Layout is id, byte length, bytes; "ab" is stored as 10 bytes: 0, 2, then
                        // its two bytes. The slice starts after the length field and is cut to
                        // that many bytes.
                        val length = buffer.getInt()
                        val value = buffer.slice()
                        value.limit(length)
                        val result = value.convertToString()
                        ToyLog.dd("getString key:$key")
                        return if (result == NULL_STRING) {
                            null
                        } else {
                            result
                        }
                    }
                    DataType.INT -> {
                        return buffer.getInt()
                    }
                    DataType.LONG -> {
                        return buffer.getLong()
                    }
                    DataType.FLOAT -> {
                        return buffer.getFloat()
                    }
                    DataType.BOOLEAN -> {
                        // Any byte other than 1 reads as false.
                        return buffer.get().toInt() == 1
                    }
                    // The payload is length-prefixed entries read until the buffer ends; an empty
                    // set holds only the id and reads back as an empty set, not null.
                    DataType.STRING_SET -> {
                        val stringSet = hashSetOf<String>()
                        while (buffer.hasRemaining()) {
                            val length = buffer.getInt()
                            val value = buffer.slice()
                            value.limit(length)
                            // slice() leaves the buffer's own position unchanged, so it is moved
                            // past the entry here.
                            buffer.position(buffer.position() + length)
                            stringSet.add(value.convertToString())
                        }
                        return if (stringSet.size == 1 && NULL_STRING == stringSet.single()) {
                            null
                        } else {
                            stringSet
                        }
                    }
                    else -> {
                        return null
                    }
                }
            }

            // Reached only when decryption returned null, because every branch above returns.
            ToyLog.e("[getDecryptedObject] decrypt failed. key:$key")
            return null
        }

        // Reached when the key itself could not be encrypted.
        return null
    }

    /**
     * Every put encodes and encrypts before delegating, while apply, commit and clear pass
     * straight through, so nothing is saved until apply or commit is called.
     */
    class SecureEditor(private val editor: SharedPreferences.Editor) : SharedPreferences.Editor {
        /**
         * Key and value go through the same encryption, so every stored entry is a String whatever
         * type the caller put.
         */
        private fun putEncryptedObject(key: String, value: ByteArray) {
            val encryptedKey = encryptUsingAES(key.toByteArray())
            val encryptedValue = encryptUsingAES(value)
            editor.putString(encryptedKey, encryptedValue)
        }

        override fun apply() {
            editor.apply()
        }

        override fun clear(): SharedPreferences.Editor {
            editor.clear()
            return this
        }

        override fun commit(): Boolean {
            return editor.commit()
        }

        override fun putBoolean(key: String, value: Boolean): SharedPreferences.Editor {
            // Four bytes for the id plus one byte: 1 for true, 0 for false.
            val buffer = ByteBuffer.allocate(4 + 1)
            buffer.putInt(DataType.BOOLEAN.value)
            buffer.put(if (value) 1 else 0)
            putEncryptedObject(key, buffer.array())
            return this
        }

        override fun putFloat(key: String, value: Float): SharedPreferences.Editor {
            val buffer = ByteBuffer.allocate(4 + 4)
            buffer.putInt(DataType.FLOAT.value)
            buffer.putFloat(value)
            putEncryptedObject(key, buffer.array())
            return this
        }

        override fun putInt(key: String, value: Int): SharedPreferences.Editor {
            // ByteBuffer is big-endian by default, so putInt(k, 7) encrypts the bytes 00 00 00 02
            // 00 00 00 07.
            val buffer = ByteBuffer.allocate(4 + 4)
            buffer.putInt(DataType.INT.value)
            buffer.putInt(value)
            putEncryptedObject(key, buffer.array())
            return this
        }

        override fun remove(key: String): SharedPreferences.Editor {
            // Falls back to the plain key when encryption yields null.
            editor.remove(encryptUsingAES(key.toByteArray()) ?: key)
            return this
        }

        override fun putLong(key: String, value: Long): SharedPreferences.Editor {
            // Four bytes for the id plus eight for the long.
            val buffer = ByteBuffer.allocate(4 + 8)
            buffer.putInt(DataType.LONG.value)
            buffer.putLong(value)
            putEncryptedObject(key, buffer.array())
            return this
        }

        override fun putStringSet(key: String, values: MutableSet<String>?): SharedPreferences.Editor {
            // A null set is stored as a one-element set holding the marker.
            val shallowToBeSaved = values ?: hashSetOf(NULL_STRING)

            val valueBytesList = ArrayList<ByteArray>(shallowToBeSaved.size)
            // Four bytes of length prefix per element, plus each element's byte size below; {"a",
            // "bc"} gives 2*4 + 1 + 2 = 11, so the buffer is 15 bytes with the id.
            var length = shallowToBeSaved.size * 4

            shallowToBeSaved.forEach {
                val bytes = it.toByteArray()
                length += bytes.size
                valueBytesList.add(bytes)
            }

            val buffer = ByteBuffer.allocate(4 + length)
            buffer.putInt(DataType.STRING_SET.value)

            // Elements are written in the set's iteration order; the reader puts them into a
            // HashSet, so order is not kept.
            valueBytesList.forEach {
                buffer.putInt(it.size)
                buffer.put(it)
            }

            putEncryptedObject(key, buffer.array())
            return this
        }

        override fun putString(key: String, value: String?): SharedPreferences.Editor {
            val shallowToBeSavedValue = value ?: NULL_STRING
            ToyLog.dd("SecureEditor.putString($key")

            val bytes = shallowToBeSavedValue.toByteArray()

            // The length field counts bytes, not characters, so multibyte text is sized correctly.
            val buffer = ByteBuffer.allocate(4 + 4 + bytes.size)
            buffer.putInt(DataType.STRING.value)
            buffer.putInt(bytes.size)
            buffer.put(bytes)

            putEncryptedObject(key, buffer.array())
            return this
        }
    }

    override fun contains(key: String): Boolean {
        // Same key encryption as the editor; if it fails the key counts as absent.
        val encryptedKey = encryptUsingAES(key.toByteArray()) ?: return false
        return sharedPreferences.contains(encryptedKey)
    }

    override fun edit(): SharedPreferences.Editor {
        return SecureEditor(sharedPreferences.edit())
    }

    /**
     * Each stored key is decrypted and its value read back through getDecryptedObject, so keys
     * that fail to decrypt, and entries that decode to null such as stored null strings, are left
     * out.
     */
    override fun getAll(): MutableMap<String, *> {
        val resultMap = HashMap<String, Any?>()
        sharedPreferences.all.forEach { (key, _) ->
            decryptUsingAES(key)?.let { decryptBytes ->
                val shallowKey = String(decryptBytes)

                getDecryptedObject(shallowKey)?.let {
                    resultMap[shallowKey] = it
                }
            }
        }
        return resultMap
    }

    override fun getBoolean(key: String, defValue: Boolean): Boolean {
        // A missing entry, a stored null or a value of another type all yield defValue.
        return (getDecryptedObject(key) as? Boolean) ?: defValue
    }

    override fun getFloat(key: String, defValue: Float): Float {
        return (getDecryptedObject(key) as? Float) ?: defValue
    }

    override fun getInt(key: String, defValue: Int): Int {
        return (getDecryptedObject(key) as? Int) ?: defValue
    }

    override fun getLong(key: String, defValue: Long): Long {
        return (getDecryptedObject(key) as? Long) ?: defValue
    }

    override fun getString(key: String, defValue: String?): String? {
        // After putString(k, null), getString(k, "x") returns "x", since the marker decodes to
        // null.
        return (getDecryptedObject(key) as? String) ?: defValue
    }

    override fun getStringSet(key: String, defValues: MutableSet<String>?): MutableSet<String>? {
        return (getDecryptedObject(key) as? MutableSet<String>) ?: defValues
    }

    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        // Reading the list runs its lazy initializer, which registers the forwarder on the
        // underlying file; a listener already present is not added again.
        if (!sharedPreferenceChangeObservers.contains(listener)) {
            sharedPreferenceChangeObservers.add(listener)
        }
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        sharedPreferenceChangeObservers.remove(listener)
    }

    override fun toString(): String {
        return sharedPreferences.toString()
    }

    /**
     * Kept in a field so the same instance is registered once and stays referenced by this object.
     */
    private val sharedPreferenceChangeForwarder =
        SharedPreferences.OnSharedPreferenceChangeListener { prefs, key -> onSharedPreferenceChanged(prefs, key) }

    /**
     * The forwarder is registered on the first access to this list, from either register or
     * unregister; CopyOnWriteArrayList lets listeners be added or removed while a notification
     * iterates.
     */
    private val sharedPreferenceChangeObservers: MutableList<SharedPreferences.OnSharedPreferenceChangeListener> by lazy {
        sharedPreferences.let {
            sharedPreferences.registerOnSharedPreferenceChangeListener(sharedPreferenceChangeForwarder)
            CopyOnWriteArrayList<SharedPreferences.OnSharedPreferenceChangeListener>()
        }
    }

    private fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, keyString: String?) {
        // The underlying file reports the encrypted key; a null key or one that fails to decrypt
        // is dropped without notifying anyone.
        val changedKey = decryptUsingAES(keyString) ?: return
        val shallowKey = String(changedKey)

        sharedPreferenceChangeObservers.forEach {
            // Listeners get this wrapper and the plain key, not the underlying file and encrypted
            // key.
            it.onSharedPreferenceChanged(this, shallowKey)
        }
    }
}
