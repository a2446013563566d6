/*
 * Checks DataProtocol.getNumByByte: a six-byte frame gives its second to fifth bytes as a
 * big-endian signed Int, and a frame of any other length gives -1.
 */
package com.renbeza.eduprojection.ai

import com.renbeza.eduprojection.ai.utils.DataProtocol
import org.junit.Assert.assertEquals
import org.junit.Test

class DataProtocolTest {

    private fun frame(vararg b: Int) = DataProtocol.getNumByByte(ByteArray(b.size) { b[it].toByte() })

    @Test
    fun aSixByteFrameCarriesABigEndianSignedCode() {
        // 0x000003E9 is 1001; the last byte differs between the cases and does not change the
        // result.
        assertEquals(1001, frame(0xAE, 0x00, 0x00, 0x03, 0xE9, 0x9A))
        assertEquals(0x01020304, frame(0xAE, 0x01, 0x02, 0x03, 0x04, 0x00))
        assertEquals(0x00FF00FE, frame(0xAE, 0x00, 0xFF, 0x00, 0xFE, 0x00))
        assertEquals(Int.MIN_VALUE + 1, frame(0xAE, 0x80, 0x00, 0x00, 0x01, 0x00))
        // Five bytes, one too few, give -1.
        assertEquals(-1, frame(0xAE, 0x00, 0x00, 0x03, 0xE9))
        assertEquals(-1, frame(0xAE, 0x00, 0x00, 0x03, 0xE9, 0x9A, 0x00))
    }
}
