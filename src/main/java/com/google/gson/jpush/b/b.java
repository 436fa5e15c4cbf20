/*
 * Maps a pending state code on the object passed to a onto a follow-up code, and fails with a
 * descriptive error when the code is not one of the three it accepts. When the argument is an h,
 * the work goes to its o() instead. The static block builds the four message pieces in z once, at
 * class load. The method a then joins those pieces with values read from the argument to form the
 * error text.
 */
package com.google.gson.jpush.b;

import com.google.gson.jpush.internal.a.h;
import com.google.gson.jpush.internal.u;

final class b extends u {
    /**
     * Four text pieces, filled in slot order 0 to 3 by the static block. The error message in a
     * concatenates them in the order 1, 0, 2, 3.
     */
    private static final String[] z;

    // Decodes the message fragments used in the error text below.
    static {
        String[] target = new String[4];
        String encoded = "";
        int step = -1;
        String[] table = target;
        int slot = 0;
        // Each pass of this loop turns one encoded piece into one table slot. step records which
        // slot comes next.
        outer:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos;
            int ready;
            if (length <= 1) {
                pos = 0;
                ready = 0;
            } else {
                pos = 0;
                ready = 1;
            }
            while (true) {
                if (ready == 0) {
                    int index = pos;
                    char[] buffer = chars;
                    while (true) {
                        char c = buffer[pos];
                        int mask;
                        // Each character is XORed with one of five fixed masks chosen by its index
                        // modulo 5. For example, the character at index 7 uses 7 % 5 = 2, which is
                        // mask 27.
                        switch (index % 5) {
                            case 0:
                                mask = 84;
                                break;
                            case 1:
                                mask = 111;
                                break;
                            case 2:
                                mask = 27;
                                break;
                            case 3:
                                mask = 11;
                                break;
                            default:
                                mask = 63;
                                break;
                        }
                        buffer[pos] = (char) (mask ^ c);
                        pos = index + 1;
                        if (length != 0) {
                            break;
                        }
                        buffer = chars;
                        index = pos;
                        pos = length;
                    }
                    ready = 1;
                    continue;
                }
                // When pos reaches the end, every character has been processed exactly once. The
                // array is then turned into an interned string and stored in the current slot.
                if (length <= pos) {
                    String decoded = new String(chars).intern();
                    // step starts at -1, so the default case fills slot 0 first. Cases 0, 1 and 2
                    // then fill slots 1, 2 and 3. Only case 2 publishes the table to z and leaves
                    // the loop.
                    switch (step) {
                        case 0:
                            target[slot] = decoded;
                            encoded = "";
                            slot = 2;
                            target = table;
                            step = 1;
                            continue outer;
                        case 1:
                            target[slot] = decoded;
                            slot = 3;
                            target = table;
                            encoded = "";
                            step = 2;
                            continue outer;
                        case 2:
                            target[slot] = decoded;
                            z = table;
                            break outer;
                        default:
                            target[slot] = decoded;
                            encoded = "";
                            slot = 1;
                            target = table;
                            step = 0;
                            continue outer;
                    }
                }
                ready = 0;
            }
        }
    }

    /**
     * Uses the argument's own o() when it is an h; otherwise it works directly on the argument's
     * field i.
     */
    @Override
    public final void a(a in) {
        if (in instanceof h) {
            ((h) in).o();
        } else {
            int peeked = in.i;
            // A zero in i means no code is cached yet, so access$4400 is called to obtain one
            // before the comparisons.
            if (peeked == 0) {
                peeked = a.access$4400(in);
            }
            // Only 13, 12 and 14 are accepted, and they become 9, 8 and 10 respectively. The new
            // value is written back into i for later reads.
            if (peeked == 13) {
                in.i = 9;
            } else if (peeked == 12) {
                in.i = 8;
            } else {
                if (peeked != 14) {
                    // Any other code aborts with IllegalStateException, and this method does not
                    // write i in that case.
                    throw new IllegalStateException(z[1] + in.f() + z[0] + a.access$4500(in) + z[2] + in.u() + z[3] + in.q());
                }
                in.i = 10;
            }
        }
    }
}
