package app.sign;

import static org.junit.Assert.*;

import org.junit.Test;

public class SignHelperTest {
    @Test
    public void digestsCharactersOneToEightOfRndTypeToken() {
        // "r12" + 3 + "tokenABC" = "r123tokenABC"; characters 1..8 are "123token".
        assertEquals("8c0d0e43920553c00998fd51f95f48386d14172189c2c953875274295de9e539",
                new String(SignHelper.makeSignBytes("r12", 3, "tokenABC")));
    }

    @Test(expected = StringIndexOutOfBoundsException.class)
    public void shortSourceThrows() {
        SignHelper.makeSignBytes("ab", 1, "cdef");
    }
}
