package com.luckydice.imracer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * What the engine stand-in printed: it writes each call as a "[engine] Class.method(args)" line to
 * System.err, which this tees into a list for the test to read.
 */
public final class EngineCalls {
    private static final List<String> sLines = new ArrayList<>();
    private static PrintStream sOriginal;

    private EngineCalls() {}

    public static synchronized void record() {
        if (sOriginal != null) {
            return;
        }
        sOriginal = System.err;
        System.setErr(new PrintStream(new OutputStream() {
            private final ByteArrayOutputStream mLine = new ByteArrayOutputStream();

            @Override
            public void write(int b) {
                synchronized (EngineCalls.class) {
                    sOriginal.write(b);
                    if (b != '\n') {
                        mLine.write(b);
                        return;
                    }
                    String line = mLine.toString(java.nio.charset.StandardCharsets.UTF_8);
                    mLine.reset();
                    if (line.startsWith("[engine] ")) {
                        sLines.add(line.substring("[engine] ".length()));
                    }
                }
            }
        }, true));
    }

    public static synchronized List<String> lines() {
        return new ArrayList<>(sLines);
    }

    /** The recorded calls that start with prefix, e.g. "ClientJNI.setLanguage(". */
    public static List<String> of(String prefix) {
        List<String> found = new ArrayList<>();
        for (String line : lines()) {
            if (line.startsWith(prefix)) {
                found.add(line);
            }
        }
        return found;
    }

    /** Waits up to ten seconds for a call that starts with prefix, made on another thread. */
    public static String await(String prefix) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            List<String> found = of(prefix);
            if (!found.isEmpty()) {
                return found.get(found.size() - 1);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the engine was not called: " + prefix + " in " + lines());
    }
}
