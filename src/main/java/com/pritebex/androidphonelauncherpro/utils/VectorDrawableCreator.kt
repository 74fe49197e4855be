/*
 * Builds vector Drawables at run time from path strings, without an XML resource. Callers wrap
 * path strings in PathData with a fill color. buildDrawable writes an Android binary XML document
 * into a ByteBuffer (a string pool, a resource map, one vector element and one path element per
 * PathData) and then inflates it. attributeNames and attributeIds share index order: string i
 * resolves through the resource map to attributeIds[i], index 8 is the android namespace, and path
 * strings start at index 9.
 */
package com.pritebex.androidphonelauncherpro.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import com.pritebex.androidphonelauncherpro.widget.icon.item.ItemIcon
import com.pritebex.androidphonelauncherpro.widget.icon.item.ItemPaths
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.xmlpull.v1.XmlPullParser

object VectorDrawableCreator {

    class PathData(data: String, val fillColor: Int) {
        /**
         * These bytes serve as both the string-pool entry and its length.
         */
        val bytes: ByteArray = data.toByteArray()
    }

    val attributeNames = listOf(
            "Clockwidth",
            "Clockheight",
            "viewportWidth",
            "viewportHeight",
            "fillColor",
            "pathData",
            "path",
            "vector",
            "http://schemas.android.com/apk/res/android"
    ).map { it.toByteArray() }.toTypedArray()

    val attributeIds = intArrayOf(
            android.R.attr.height,
            android.R.attr.width,
            android.R.attr.viewportWidth,
            android.R.attr.viewportHeight,
            android.R.attr.fillColor,
            android.R.attr.pathData
    )

    fun createIconDrawable(color: Int, context: Context, list: ArrayList<ItemPaths>): Drawable? {
        val paths = list.mapNotNullTo(ArrayList<PathData>()) {
            val data = it.getData()
            if (data != null) PathData(data, color) else null
        }
        return VectorDrawableCreator.buildDrawable(context, 100, 100, paths)
    }

    fun loadDrawable(context: Context, icon: ItemIcon): Drawable? {
        val paths = icon.getPaths()?.mapNotNullTo(ArrayList<PathData>()) {
            val data = it.getData()
            // parseColor throws IllegalArgumentException unless the assembled text is a valid
            // color; two hex digits from getOpacity() become the alpha over white.
            if (data != null) PathData(data, Color.parseColor("#${it.getOpacity()}ffffff")) else null
        } ?: arrayListOf()
        return buildDrawable(context, 150, 150, paths)
    }

    fun createDefaultIconDrawable(color: Int, context: Context): Drawable? {
        val p = PathData("M59.517,35.0271a37.042,37.042 0,0 1,-27.525 21.117,37.1 37.1,0 0,1 -27.525,-21.117c-5.371,-15.32 1.96,-25.832 12.845,-26.912a13.269,13.269 0,0 1,14.2 6.581l0.125,0.2a0.385,0.385 0,0 0,0.347 0.229,0.4 0.4,0 0,0 0.371,-0.23l0.125,-0.195a13.274,13.274 0,0 1,14.2 -6.582C57.579,9.2001 64.915,19.708 59.517,35.0271Z", color)
        return buildDrawable(context, 100, 100, arrayListOf(p))
    }

    // Writes a binary XML <vector> document and inflates it through the framework's XmlBlock parser.
    fun buildDrawable(context: Context, dpWidth: Int, dpHeight: Int, pathDatas: ArrayList<PathData>): Drawable? {
        val allNames = attributeNames.plus(pathDatas.map { it.bytes })
        // The whole document must fit in 8192 bytes; longer path data makes a put throw
        // BufferOverflowException, which escapes because it happens before the try block.
        val buffer = ByteBuffer.allocate(8192)
        buffer.order(ByteOrder.LITTLE_ENDIAN)
        buffer.putShort(0x0003)
        buffer.putShort(8)
        val fileSizeOffset = buffer.position()
        buffer.position(buffer.position() + 4)
        val stringsChunkOffset = buffer.position()
        // String pool header: type 1, header size 28, string count, no styles, flag 0x100 for
        // UTF-8, the stringsStart offset patched below, and stylesStart 0.
        buffer.putShort(0x0001)
        buffer.putShort(28)
        val stringsChunkSizeOffset = buffer.position()
        buffer.position(buffer.position() + 4)
        buffer.putInt(allNames.size)
        buffer.putInt(0)
        buffer.putInt(0x100)
        val stringsDataOffset = buffer.position()
        buffer.position(buffer.position() + 4)
        buffer.putInt(0)
        var pos = 0
        for (name in allNames) {
            buffer.putInt(pos)
            // Each UTF-8 entry is two length bytes (four above 127), the bytes, and a terminating
            // zero, so "vector" takes 3 + 6 = 9 bytes.
            pos += name?.run {
                if (size > 127) 5 + size
                else 3 + size
            } ?: 0
        }
        var savedPos = buffer.position()
        buffer.putInt(stringsDataOffset, buffer.position() - stringsChunkOffset)
        buffer.position(savedPos)
        for (name in allNames) {
            name?.apply {
                if (size > 127) {
                    val value = size
                    // Lengths above 127 use the two-byte form with the top bit set, so 300
                    // (0x012C) becomes 0x81 0x2C. The pair is written twice, as character count
                    // and byte count, and the two match only for single-byte characters.
                    val b1 = ((value and 0xFF00) or 0x8000).ushr(8).toByte()
                    val b2 = (value and 0xFF).toByte()
                    buffer.put(b1)
                    buffer.put(b2)
                    buffer.put(b1)
                    buffer.put(b2)
                } else {
                    val value = size.toByte()
                    buffer.put(value)
                    buffer.put(value)
                }
            }
            buffer.put(name)
            buffer.put(0x00.toByte())
        }
        // Pads the pool to a 4-byte boundary so the next chunk starts aligned.
        if (buffer.position() % 4 != 0) buffer.put(ByteArray(4 - buffer.position() % 4))
        savedPos = buffer.position()
        buffer.putInt(stringsChunkSizeOffset, buffer.position() - stringsChunkOffset)
        buffer.position(savedPos)
        // Resource map chunk: type 0x0180, header 8, size 8 + 4 * 6 = 32, one attribute id for
        // each string index 0 to 5.
        buffer.putShort(0x0180.toShort())
        buffer.putShort(8)
        buffer.putInt(8 + 4 * attributeIds.size)
        for (attr in attributeIds) buffer.putInt(attr)

        var tagPos = buffer.position()
        var tagSizeOffset = writeStartTag(buffer, 7, 4)
        // Dimension data holds unit 1 (dip) in the low bits and the integer value from bit 8, so
        // 100 gives (100 shl 8) + 1 = 25601.
        writeAttribute(buffer, 0, -1, 0x0500.toShort(), (dpWidth shl 8) + 1)
        writeAttribute(buffer, 1, -1, 0x0500.toShort(), (dpHeight shl 8) + 1)
        writeAttribute(buffer, 2, -1, 0x0400.toShort(), java.lang.Float.floatToRawIntBits(64f))
        writeAttribute(buffer, 3, -1, 0x0400.toShort(), java.lang.Float.floatToRawIntBits(64f))
        savedPos = buffer.position()
        buffer.putInt(tagSizeOffset, buffer.position() - tagPos)
        buffer.position(savedPos)

        for ((index, pathData) in pathDatas.withIndex()) {
            tagPos = buffer.position()
            // Each path is string 6 with two attributes and its own end tag, so paths sit as
            // siblings inside the vector.
            tagSizeOffset = writeStartTag(buffer, 6, 2)
            writeAttribute(buffer, 4, -1, 0x1D00.toShort(), pathData.fillColor)
            // pathData is a string value (type 3) that points at this path's string-pool entry.
            writeAttribute(buffer, 5, 9 + index, 0x0300.toShort(), 9 + index)
            savedPos = buffer.position()
            buffer.putInt(tagSizeOffset, buffer.position() - tagPos)
            buffer.position(savedPos)
            writeEndTag(6, buffer)
        }
        writeEndTag(7, buffer)

        savedPos = buffer.position()
        buffer.putInt(fileSizeOffset, buffer.position())
        buffer.position(savedPos)

        val output = ByteArray(buffer.position())
        // clear() resets the position to 0 without erasing bytes, so get copies exactly the
        // written document.
        buffer.clear()
        buffer.get(output)
        try {
            // XmlBlock is a hidden framework class reached by reflection; any failure to find it,
            // access it or inflate from it returns null.
            @Suppress("NewApi") val bm = Class.forName("android.content.res.XmlBlock")
            val ct = bm.getConstructor(ByteArray::class.java)
            val getPa = bm.getDeclaredMethod("newParser")
            ct.isAccessible = true
            getPa.isAccessible = true
            val ins = ct.newInstance(output)
            val parser = getPa.invoke(ins) as XmlPullParser
            return Drawable.createFromXml(context.resources, parser)
        } catch (t: Exception) {
            return null
        }
    }

    /**
     * Writes one 20-byte attribute: namespace index 8, name, raw string index or -1, then a
     * Res_value of size 8. The little-endian short puts 0 in res0 and the high byte of type in
     * dataType, so 0x0500 means type 5.
     */
    fun writeAttribute(buffer: ByteBuffer, nameIndex: Int, value: Int, type: Short, data: Int) {
        buffer.putInt(0x00000008)
        buffer.putInt(nameIndex)
        buffer.putInt(value)
        buffer.putShort(0x0008)
        buffer.putShort(type)
        buffer.putInt(data)
    }

    fun writeEndTag(nameIndex: Int, buffer: ByteBuffer) {
        buffer.putShort(0x0103)
        buffer.putShort(0x0010)
        buffer.putInt(0x00000018)
        buffer.putInt(0x00000000)
        buffer.putInt(0xFFFFFFFF.toInt())
        buffer.putInt(0xFFFFFFFF.toInt())
        buffer.putInt(nameIndex)
    }

    /**
     * Writes a start-element header with no comment or namespace and 20-byte attributes starting
     * at offset 20. It returns the position of the size field, left zero until the caller patches
     * it after the attributes.
     */
    fun writeStartTag(buffer: ByteBuffer, nameIndex: Int, attrCount: Int): Int {
        buffer.putShort(0x0102)
        buffer.putShort(0x0010)
        val result = buffer.position()
        buffer.putInt(0x00000000)
        buffer.putInt(0x00000000)
        buffer.putInt(0xFFFFFFFF.toInt())
        buffer.putInt(0xFFFFFFFF.toInt())
        buffer.putInt(nameIndex)
        buffer.putShort(0x0014)
        buffer.putShort(0x0014)
        buffer.putShort(attrCount.toShort())
        buffer.putShort(0x0000)
        buffer.putShort(0x0000)
        buffer.putShort(0x0000)
        return result
    }

}
