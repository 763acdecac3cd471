/*
 * Holds the kind, scale and code of one parsed field descriptor for the decoder.
 */
package com.midero.aBkManager.parser;

/**
 * One 4-byte field descriptor of a bundled record: kind (value width 1, 2 or 4), scale code and
 * the 16-bit little-endian field code.
 */
class FieldSpec {
    byte kind;
    byte scale;
    int code;
}
