/*
 * Produces a space-separated string of name/version pairs. The registration from b declares a set
 * dependency on f_2 and uses b_2 as its factory, which calls access$800. That call passes the
 * container's f_2 set and d_2.a() to the constructor. The constructor formats the injected set
 * once into the fixed prefix a. Method a then appends entries from b.b() on every call, so pairs
 * that source holds are read fresh each time.
 */
package com.google.firebase.m;

import com.google.firebase.components.q;

import java.util.Iterator;
import java.util.Set;

public class c implements i_2 {
    private final String a;
    private final d_2 b;

    c(Set<f_2> set, d_2 b) {
        a = d(set);
        this.b = b;
    }

    public static com.google.firebase.components.d_2<i_2> b() {
        com.google.firebase.components.d_2.b_2 builder = com.google.firebase.components.d_2.a(i_2.class);
        builder.b(q.j(f_2.class));
        builder.e(b_2.b());
        return builder.c();
    }

    static i_2 access$800(com.google.firebase.components.e_2 container) {
        return new c(container.b(f_2.class), d_2.a());
    }

    /**
     * Writes each entry as b(), '/', c(), with one space between entries and none after the last.
     * For example, two entries give "x/1 y/2", and an empty set gives an empty string.
     */
    private static String d(Set<f_2> set) {
        StringBuilder sb = new StringBuilder();
        Iterator<f_2> it = set.iterator();
        while (it.hasNext()) {
            f_2 next = it.next();
            sb.append(next.b());
            sb.append('/');
            sb.append(next.c());
            if (it.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    /**
     * Leaves out the joining space when b.b() is empty, so the result never gains a trailing
     * space.
     */
    @Override
    public String a() {
        if (b.b().isEmpty()) {
            return a;
        }
        return a + " " + d(b.b());
    }
}
