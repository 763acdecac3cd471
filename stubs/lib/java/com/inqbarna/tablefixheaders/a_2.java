package com.inqbarna.tablefixheaders;

/**
 * Stand-in for the TableFixHeaders library's (fork's) scroll listener, which no registry serves.
 * q(column) reports the first visible data column after a horizontal scroll.
 */
public interface a_2 {
    void q(int column);
}
