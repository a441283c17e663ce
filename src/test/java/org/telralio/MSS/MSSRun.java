package org.telralio.MSS;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs the program as a user does (java ... MSSApp args) in a child process, from the compiled
 * classes: the jar is built after the tests. Output goes to temporary files, not the project.
 */
class MSSRun {
    final int exitCode;
    final String out;
    final String err;

    private MSSRun(int exitCode, String out, String err) {
        this.exitCode = exitCode;
        this.out = out;
        this.err = err;
    }

    /** The class path of the tests: surefire's own when it runs them through a manifest jar. */
    static String classPath() {
        String cp = System.getProperty("surefire.test.class.path");
        return cp != null ? cp : System.getProperty("java.class.path");
    }

    static MSSRun run(File workDir, String... args) throws Exception {
        return runMain(workDir, "org.telralio.MSS.MSSApp", args);
    }

    /** Runs another main class the same way, in a fresh JVM. */
    static MSSRun runMain(File workDir, String mainClass, String... args) throws Exception {
        List cmd = new ArrayList();
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        cmd.add("-Djava.awt.headless=true");
        cmd.add("-cp");
        cmd.add(classPath());
        cmd.add(mainClass);
        for (String a : args) cmd.add(a);
        ProcessBuilder pb = new ProcessBuilder(cmd);
        pb.directory(workDir);
        File outF = File.createTempFile("mss-out", ".txt");
        File errF = File.createTempFile("mss-err", ".txt");
        pb.redirectOutput(outF);
        pb.redirectError(errF);
        Process p = pb.start();
        p.getOutputStream().close();
        if (!p.waitFor(120, TimeUnit.SECONDS)) {
            p.destroyForcibly();
            throw new AssertionError("MSSApp did not finish: " + cmd);
        }
        MSSRun r = new MSSRun(p.exitValue(), read(outF), read(errF));
        outF.delete();
        errF.delete();
        return r;
    }

    private static String read(File f) throws Exception {
        InputStream in = new java.io.FileInputStream(f);
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) bo.write(buf, 0, n);
            return bo.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    public String toString() {
        return "exit " + exitCode + "\n--- stdout:\n" + out + "\n--- stderr:\n" + err;
    }
}
