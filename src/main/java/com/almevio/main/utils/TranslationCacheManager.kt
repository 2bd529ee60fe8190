/*
 * Caches message translations in an on-device SQLite table, keyed by conversation, message and
 * target language, and keeps a separate in-memory string map alongside it. Reads and writes go
 * through one lazily created open helper shared by the whole process. Blank keys return early.
 * Database errors are logged and swallowed, so callers see null or nothing happening. The
 * in-memory map is independent of the table and is not written to disk.
 */
package com.almevio.main.utils

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

object TranslationCacheManager {

    private const val TAG = "TranslationCacheManager"
    private const val DB_NAME = "chat_translation_cache.db"
    private const val DB_VERSION = 1
    private const val TABLE_NAME = "message_translation_cache"
    private const val COLUMN_CONVERSATION_ID = "conversation_id"
    private const val COLUMN_MESSAGE_ID = "message_id"
    private const val COLUMN_TARGET_LANG = "target_lang"
    private const val COLUMN_TRANSLATION = "translation"
    private const val COLUMN_UPDATED_AT = "updated_at"

    @Volatile
    private var dbHelper: TranslationCacheOpenHelper? = null

    private val simpleCache = LinkedHashMap<String, String>()

    private fun getHelper(context: Context): TranslationCacheOpenHelper {
        return dbHelper ?: synchronized(this) {
            dbHelper ?: TranslationCacheOpenHelper(context.applicationContext).also {
                dbHelper = it
            }
        }
    }

    fun getTranslation(
        context: Context,
        conversationId: String,
        messageId: String,
        targetLang: String
    ): String? {
        // A blank key part yields null, the same result as a cache miss.
        if (conversationId.isBlank() || messageId.isBlank() || targetLang.isBlank()) return null
        var cursor: Cursor? = null
        return try {
            cursor = getHelper(context).readableDatabase.query(
                TABLE_NAME,
                arrayOf(COLUMN_TRANSLATION),
                "$COLUMN_CONVERSATION_ID=? AND $COLUMN_MESSAGE_ID=? AND $COLUMN_TARGET_LANG=?",
                arrayOf(conversationId, messageId, targetLang),
                null,
                null,
                null
            )
            // The three-column primary key allows at most one matching row, so the first row is
            // the whole answer.
            if (cursor.moveToFirst()) {
                cursor.getString(0)
            } else {
                null
            }
        } catch (e: Exception) {
            Log.e(TAG, "getTranslation failed: ${e.message}", e)
            null
        } finally {
            cursor?.close()
        }
    }

    fun saveTranslation(
        context: Context,
        conversationId: String,
        messageId: String,
        targetLang: String,
        translation: String
    ) {
        // Blank translations are never stored, so a read cannot return an empty cached value.
        if (conversationId.isBlank() || messageId.isBlank() || targetLang.isBlank() || translation.isBlank()) return
        try {
            val values = ContentValues().apply {
                put(COLUMN_CONVERSATION_ID, conversationId)
                put(COLUMN_MESSAGE_ID, messageId)
                put(COLUMN_TARGET_LANG, targetLang)
                put(COLUMN_TRANSLATION, translation)
                put(COLUMN_UPDATED_AT, System.currentTimeMillis())
            }
            // With CONFLICT_REPLACE, saving the same conversation, message and language twice
            // leaves one row holding the newer translation and timestamp.
            getHelper(context).writableDatabase.insertWithOnConflict(
                TABLE_NAME,
                null,
                values,
                SQLiteDatabase.CONFLICT_REPLACE
            )
        } catch (e: Exception) {
            Log.e(TAG, "saveTranslation failed: ${e.message}", e)
        }
    }

    @Synchronized
    fun getSimpleCache(key: String): String? = simpleCache[key]

    @Synchronized
    fun putSimpleCache(key: String, value: String) {
        simpleCache[key] = value
    }

    private class TranslationCacheOpenHelper(context: Context) :
        SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {

        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS $TABLE_NAME (
                    $COLUMN_CONVERSATION_ID TEXT NOT NULL,
                    $COLUMN_MESSAGE_ID TEXT NOT NULL,
                    $COLUMN_TARGET_LANG TEXT NOT NULL,
                    $COLUMN_TRANSLATION TEXT NOT NULL,
                    $COLUMN_UPDATED_AT INTEGER NOT NULL,
                    PRIMARY KEY ($COLUMN_CONVERSATION_ID, $COLUMN_MESSAGE_ID, $COLUMN_TARGET_LANG)
                )
                """.trimIndent()
            )
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            // Any version change drops the table and recreates it, discarding every cached
            // translation.
            if (oldVersion != newVersion) {
                db.execSQL("DROP TABLE IF EXISTS $TABLE_NAME")
                onCreate(db)
            }
        }
    }
}
