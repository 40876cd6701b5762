/*
 * Checks that SignHelper.makeSignBytes joins rnd, type and token and digests up to eight
 * characters starting at index 1 of the joined text.
 */
package app.sign;

import static org.junit.Assert.*;

import org.junit.Test;
import util.HashUtil;

public class SignHelperTest {
    @Test
    public void digestsCharactersOneToEightOfRndTypeToken() {
        // "r12" + 3 + "tokenABC" = "r123tokenABC"; characters 1..8 are "123token".
        assertEquals("8c0d0e43920553c00998fd51f95f48386d14172189c2c953875274295de9e539",
                new String(SignHelper.makeSignBytes("r12", 3, "tokenABC")));
    }

    /**
     * When fewer than eight characters follow index 1, all of them are digested.
     */
    @Test
    public void aShortSourceDigestsAllFromCharacterOne() {
        // "ab" + 1 + "cdef" = "ab1cdef", 7 characters: characters 1.. are "b1cdef".
        assertArrayEquals(HashUtil.hashBytes("b1cdef".getBytes()).getBytes(), SignHelper.makeSignBytes("ab", 1, "cdef"));
    }
}
